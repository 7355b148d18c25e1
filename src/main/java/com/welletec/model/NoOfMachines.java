package com.welletec.model;

/**
 * Gson model for the client registration reply. No member is read: a parsed body means the
 * customer was registered or found.
 */
public class NoOfMachines {
}
