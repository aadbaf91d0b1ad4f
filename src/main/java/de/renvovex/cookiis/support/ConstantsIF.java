/*
 * Names character-set strings, with ASCII as the default encoding.
 */
package de.renvovex.cookiis.support;

public interface ConstantsIF extends MIMETypeConstantsIF
{
	static final String ASCII = "US-ASCII";
	static final String UTF8 = "UTF-8";
	
	static final String DEFAULT_CHAR_ENCODING = ASCII;
}
