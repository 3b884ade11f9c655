/*
 * The two request kinds, stored in each TpaRequest.
 */
package eu.miretor.hoshtpa.tpa;

public enum RequestType {
    TPA,
    TPAHERE
}
