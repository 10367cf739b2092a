/*
 * Lists the input modes a password field can be set to through setPasswordType.
 */
package com.norsalia.sz.client.activity.user.company;

public enum PasswordType {
	NUMBER,
	TEXT,
	TEXTVISIBLE,
	TEXTWEB;
}
