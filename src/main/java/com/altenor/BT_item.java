/*
 * Mutable record for one configured screen or menu row. BT_application.getScreenData fills the id,
 * type, nickname, JSON and index from the config, and menu screens fill rows from their
 * childItems. Screens then read these values back to pick and load the next screen.
 */
package com.altenor;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One screen or one row item. The JSON object holds the item's configured keys; it may be null.
 * The athlete update(s) and the assessment are payload a screen hands to the next one.
 */
public class BT_item {

	/**
	 * loadScreenObject uses this as the back-stack entry name, and the host activity compares it
	 * with the splash id.
	 */
	private String itemId = "";
	/**
	 * createScreen prefixes "com.altenor." to this to find the screen class, so an unknown type
	 * yields no screen.
	 */
	private String itemType = "";
	private String itemNickname = "";
	/**
	 * The setter keeps the reference it is given, so items built from the same configured screen
	 * share that screen's JSONObject.
	 */
	private JSONObject jsonObject = null;
	/**
	 * Only BT_application sets this, to the position in its screen list; rows keep the default 0.
	 */
	private int itemIndex = 0;
	private AthleteUpdate athleteUpdate = null;
	private ArrayList<AthleteUpdate> athleteUpdates = null;
	private SCAT3AdultNeurocognitiveAssessment assessment = null;

	public BT_item() {
		super();
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemNickname() {
		return itemNickname;
	}

	public void setItemNickname(String itemNickname) {
		this.itemNickname = itemNickname;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public AthleteUpdate getAthleteUpdate() {
		return athleteUpdate;
	}

	public void setAthleteUpdate(AthleteUpdate athleteUpdate) {
		this.athleteUpdate = athleteUpdate;
	}

	public ArrayList<AthleteUpdate> getAthleteUpdates() {
		return athleteUpdates;
	}

	public void setAthleteUpdates(ArrayList<AthleteUpdate> athleteUpdates) {
		this.athleteUpdates = athleteUpdates;
	}

	public SCAT3AdultNeurocognitiveAssessment getAssessment() {
		return assessment;
	}

	public void setAssessment(SCAT3AdultNeurocognitiveAssessment assessment) {
		this.assessment = assessment;
	}
}
