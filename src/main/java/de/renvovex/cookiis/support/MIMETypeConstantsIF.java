/*
 * An empty interface: it declares no constants and no methods.
 */
package de.renvovex.cookiis.support;

public interface MIMETypeConstantsIF
{
}
