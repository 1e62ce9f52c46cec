/*
 * Holds a role's numeric id, name and upload flag as a serializable bean that Jackson binds while
 * ignoring unknown JSON properties. toString writes the fields as name=value text and fromString
 * reads the same text back.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to -1 rather than null; fromString needs a number here.
	 */
	private Long roleId = -1L;
	private String roleName = "";
	private Boolean uploaded = false;
	
	public Long getRoleId() {
		return roleId;
	}
	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public Boolean getUploaded() {
		return uploaded;
	}
	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "Role [roleId=" + roleId + ", roleName=" + roleName + ", uploaded=" + uploaded + "]";
	}
	
	// Reads back the fields from the text produced by toString()
	public void fromString(String data) {

		int start = 0 , end = 0;
		if( data != null ) {
			data.indexOf("Role [", 0);

			start=data.indexOf("roleId=") + "roleId=".length();
			end = data.indexOf(",", start);
			// Long.valueOf throws NumberFormatException if the id was printed as "null" or is not
			// a whole number. For example, "Role [roleId=7, roleName=admin, uploaded=true]" gives
			// 7, "admin" and true.
			this.roleId = Long.valueOf(data.substring(start,end));
			
			start=data.indexOf("roleName=") + "roleName=".length();
			end = data.indexOf(",", start);
			// The name is read up to the next comma, so a name containing a comma comes back
			// shortened.
			this.roleName = data.substring(start, end);
			
			start=data.indexOf("uploaded=") + "uploaded=".length();
			end = data.indexOf("]", start);
			this.uploaded = Boolean.valueOf(data.substring(start, end));
		}
	}
	
}
