/*
 * String key constants declared in an interface, so implementing classes can use them unqualified.
 */
package com.welletec.helper;

public interface PreferenceKeys {
    String keyIsClient = "key_is_client";
    String keyIsAdmin= "keyIsAdmin";
    String keyCustomerId = "key_customer_id";
    String keyIsName = "keyIsName";
    String keyIsClientName = "keyIsClientName";
    String keyEmpId = "key_emp_id";
    String keyIsTechnician = "key_is_technician";
}
