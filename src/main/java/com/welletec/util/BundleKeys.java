/*
 * Shares two string keys, each equal to its own constant name.
 */
package com.welletec.util;

public interface BundleKeys {
    String otpMsg="otpMsg";
    String otpVerify="otpVerify";
}
