/*
 * Declares an empty final class with no fields or methods.
 */
package com.renmelio.pay.channel.alipay.util;

public final class Keys {
}
