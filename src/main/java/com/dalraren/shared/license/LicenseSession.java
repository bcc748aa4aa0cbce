package com.dalraren.shared.license;

public interface LicenseSession {

	/**
	 * save any configuration associated with this license back to the file
	 * 
	 * @throws LicenseException
	 * @throws Exception
	 */
	public void save() throws LicenseException, Exception;

	public void logout();

	/**
	 * @param username
	 * @param pwd
	 * @throws LicenseException
	 * @throws Exception
	 */
	public void login(String username, String pwd) throws LicenseException,
			Exception;
}
