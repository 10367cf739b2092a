/*
 * Defines the contract for password-entry views: set, read and clear the text, pick an input mode
 * from PasswordType, toggle visibility and register a change listener.
 */
package com.norsalia.sz.client.activity.user.company;

interface PasswordView {

		public abstract void setOnPasswordChangedListener(
				GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

		public abstract void setPasswordVisibility(boolean visible);

		public abstract void togglePasswordVisibility();

		public abstract void setPasswordType(PasswordType passwordType);

		public abstract void setPassword(String txt);

		/**
		 * clear all passwordbox;
		 */
		public abstract void clearPassword();

		public abstract String getPassWord();

}
