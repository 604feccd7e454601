/*
 * Holds one overlay menu row: a name, a checked flag, and optional subtitle and detail strings,
 * which the two-argument constructor leaves null. The tap listener reads subtitle as the sort
 * field and detail as the sort order.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

public class MenuItem2 {
	private String name, subtitle, detail;
	private boolean checked;
	
	public MenuItem2(String name, boolean checked){
		this.name = name;
		this.checked = checked;
	}
	
	public MenuItem2(String name, boolean checked, String subtitle, String detail){
		this.name = name;
		this.checked = checked;
		this.setSubtitle(subtitle);
		this.setDetail(detail);
	}
	
	public String getName(){
		return this.name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
