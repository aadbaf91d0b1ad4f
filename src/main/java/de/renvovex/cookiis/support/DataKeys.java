package de.renvovex.cookiis.support;

import java.io.Serializable;

/**
 * Enthält alle relevanten keys, um an bestimmte Werte in den Empfangenen Strings zu gelangen
 */
public enum DataKeys implements Serializable
{
	/**
	 * Enums are already Serializable; constants name values in received strings.
	 */
	str1,
	str2,
	img1,
}
