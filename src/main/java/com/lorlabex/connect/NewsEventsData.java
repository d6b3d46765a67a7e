/*
 * Holds a parsed set of news or event records as parallel string lists, one list per field, which
 * the XML handler fills and callers read back by index. Each set method appends a value to its
 * list, and each get method hands back that same list. The nth entry of every list describes the
 * nth record only while each record adds exactly one value per field.
 */
package com.lorlabex.connect;

import java.util.ArrayList;

public class NewsEventsData {
	// ---------------------------------------
	// Variable Declarations
	// ---------------------------------------
	private ArrayList<String> id = new ArrayList<String>();
	private ArrayList<String> date = new ArrayList<String>();
	private ArrayList<String> startTime = new ArrayList<String>();
	private ArrayList<String> endTime = new ArrayList<String>();
	private ArrayList<String> title = new ArrayList<String>();
	private ArrayList<String> blurb = new ArrayList<String>();
	private ArrayList<String> image = new ArrayList<String>();
	private ArrayList<String> thumb = new ArrayList<String>();
	private ArrayList<String> seriesId = new ArrayList<String>();
	private ArrayList<String> featured = new ArrayList<String>();
	private  ArrayList<String> sharedUrl = new ArrayList<String>();
	private ArrayList<String> allDayEvent = new ArrayList<String>();
	private ArrayList<String> aemEvent = new ArrayList<String>();
	private ArrayList<String> allowRegistration = new ArrayList<String>();
	private ArrayList<String> registerStart = new ArrayList<String>();
	private ArrayList<String> registerEnd = new ArrayList<String>();
	private ArrayList<String> registered = new ArrayList<String>();
	private ArrayList<String> reviewed = new ArrayList<String>();
	private ArrayList<String> surveyUrl = new ArrayList<String>();
	private ArrayList<String> timezone = new ArrayList<String>();
	private ArrayList<String> action = new ArrayList<String>();
	// ---------------------------------------
	// Class Setters & Getters
	// ---------------------------------------
	public ArrayList<String> getId() {
		return id;
	}

	/**
	 * Appends instead of replacing, as every setter in this class does: calling setId twice adds
	 * two entries, and a null argument is stored as a null entry.
	 */
	public void setId(String id) {
		this.id.add(id);
	}

	public ArrayList<String> getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date.add(date);
	}

	public ArrayList<String> getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime.add(startTime);
	}
	
	public ArrayList<String> getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime.add(endTime);
	}

	public ArrayList<String> getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title.add(title);
	}

	public ArrayList<String> getBlurb() {
		return blurb;
	}

	public void setBlurb(String blurb) {
		this.blurb.add(blurb);
	}

	public ArrayList<String> getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image.add(image);
	}

	public ArrayList<String> getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb.add(thumb);
	}

	public ArrayList<String> getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId.add(seriesId);
	}

	public ArrayList<String> getFeatured() {
		return featured;
	}

	public void setFeatured(String featured) {
		this.featured.add(featured);
	}
	
	public ArrayList<String> getSharedUrl() {
		return sharedUrl;
	}

	/**
	 * The list is named sharedUrl, but the handler fills it from the ShareUrl element.
	 */
	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl.add(sharedUrl);
	}

	public ArrayList<String> getAllDayEvent() {
		return allDayEvent;
	}

	public void setAllDayEvent(String allDayEvent) {
		this.allDayEvent.add(allDayEvent);
	}

	public ArrayList<String> getAemEvent() {
		return aemEvent;
	}

	public void setAemEvent(String aemEvent) {
		this.aemEvent.add(aemEvent);
	}

	/**
	 * registerStart and registerEnd, like the other time fields, stay as the raw strings from the
	 * XML; nothing here parses them.
	 */
	public ArrayList<String> getRegisterStart() {
		return registerStart;
	}
	
	public void setRegisterStart(String registerStart) {
		this.registerStart.add(registerStart);
	}

	public ArrayList<String> getRegisterEnd() {
		return registerEnd;
	}
	
	public void setRegisterEnd(String registerEnd) {
		this.registerEnd.add(registerEnd);
	}
	
	public ArrayList<String> getTimezone() {
		return timezone;
	}
	
	public void setTimezone(String timezone) {
		this.timezone.add(timezone);
	}
	
	public ArrayList<String> getAllowRegistration() {
		return allowRegistration;
	}
	
	public void setAllowRegistration(String allowRegistration) {
		this.allowRegistration.add(allowRegistration);
	}
	
	public ArrayList<String> getRegistered() {
		return registered;
	}
	
	public void setRegistered(String registered) {
		this.registered.add(registered);
	}
	
	public ArrayList<String> getReviewed() {
		return reviewed;
	}
	
	public void setReviewed(String reviewed) {
		this.reviewed.add(reviewed);
	}
	
	public ArrayList<String> getSurveyUrl() {
		return surveyUrl;
	}
	
	public void setSurveyUrl(String surveyUrl) {
		this.surveyUrl.add(surveyUrl);
	}
	
	public ArrayList<String> getAction() {
		return action;
	}
	
	/**
	 * Entry i of this list pairs with entry i of getId only if both elements occurred once for
	 * every record before it.
	 */
	public void setAction(String action) {
		this.action.add(action);
	}

}
