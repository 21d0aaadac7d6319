package com.dalralix.jira.plugins.exocet.service.datapanel.jsd;

public class StatusColorService {
	
	/**
	 * <p>Retrieve the aui lozenge css class matching a status category color name.</p>
	 */
	
	public static String getCssClass(String colorName){
		StatusColorName statusColorName = StatusColorName.fromName(colorName);
		if(statusColorName == null){
			return "";
		}
		// GREY has no case and falls to the default, so it adds no extra class.
		switch(statusColorName){
			case YELLOW:
				return " aui-lozenge-current";
			case GREEN:
				return " aui-lozenge-success";
			case BLUE:
				return " aui-lozenge-complete";
			// Each class starts with a space so it can be appended directly after the base lozenge
			// classes.
			default:
				return "";
		}
	}

}
