/*
 * Maps status category colour names to the lozenge colours that StatusColorService turns into CSS
 * classes.
 */
package com.dalralix.jira.plugins.exocet.service.datapanel.jsd;

public enum StatusColorName {

	YELLOW("yellow"),
	GREEN("green"),
	GREY("medium-gray"),
	BLUE("blue-gray");
	
	String colorName;
	
	private StatusColorName(String colorName){
		this.colorName = colorName;
	}
	
	/**
	 * Matches the colour name ignoring case, and returns null for a null or unknown name.
	 */
	public static StatusColorName fromName(String colorName){
		for(StatusColorName statusColorName : StatusColorName.values()){
			if(statusColorName.colorName.equalsIgnoreCase(colorName)){
				return statusColorName;
			}
		}
		return null;
	}
	
	
}
