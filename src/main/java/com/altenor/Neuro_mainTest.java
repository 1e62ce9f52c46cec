/*
 * Builds a summary screen for one concussion assessment. It finds the assessment, a baseline
 * assessment to compare it with, and a background record, then turns the assessment's flags,
 * Glasgow Coma Score and Maddocks score into a remove-from-play verdict. It also shows each
 * section score beside the baseline's score. The three objects are shared through the app
 * delegate: onCreateView reads them from there first, falls back to the menu item or the database,
 * and writes them back at the end. Each launch method writes them again before it opens a detail
 * screen, and onResume reads them back, so every screen in the flow works on the same objects.
 */
package com.altenor;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.altenor.domain.Athlete;
import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.domain.SCAT3NeurocognitiveBackground;
import com.altenor.util.AthleteUpdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment that shows the assessment summary and opens detail screens. Its state is kept in
 * fields so that the button handlers and launch methods, which run after onCreateView returns, can
 * reach the assessment objects and the parsed child items.
 */
public class Neuro_mainTest extends BT_fragment {
	/**
	 * The menu item that opened this screen; its assessment and athlete update are read once in
	 * onCreateView.
	 */
	private BT_item thisItem;
	/**
	 * The assessment on display. It is set from the menu item or the delegate, and onResume sets
	 * it again from the delegate.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	/**
	 * The athlete's background record. It can be newly built and stored in onCreateView when
	 * neither the delegate nor the database has one.
	 */
	private SCAT3NeurocognitiveBackground background;
	/**
	 * The baseline the assessment is compared with. It is the assessment itself when that is the
	 * current baseline, and it stays null when none can be found, which makes every comparison
	 * column show "NA".
	 */
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	/**
	 * Text views come in pairs: the plain name holds the assessment's value and the name ending in
	 * 2 holds the baseline's value. Neck exam and background info have no baseline partner.
	 */
	private TextView potentialSignsTextView;
	private TextView potentialSigns2TextView;
	private TextView numberOfSymptomsTextView;
	private TextView numberOfSymptoms2TextView;
	private TextView symptomSeverityScoreTextView;
	private TextView symptomSeverityScore2TextView;
	private TextView gcsScoreTextView;
	private TextView gcsScore2TextView;
	private TextView maddocksScoreTextView;
	private TextView maddocksScore2TextView;
	private TextView orientationTextView;
	private TextView orientation2TextView;
	private TextView immediateMemoryTextView;
	private TextView immediateMemory2TextView;
	private TextView concentrationTextView;
	private TextView concentration2TextView;
	private TextView delayedRecallTextView;
	private TextView delayedRecall2TextView;
	private TextView neckExamTextView;
	private TextView bessScoreTextView;
	private TextView bessScore2TextView;
	private TextView tandemGaitTextView;
	private TextView tandemGait2TextView;
	private TextView coordinationTextView;
	private TextView coordination2TextView;
	private TextView backgroundInfoTextView;
	private TextView sacTotalTextView;
	private TextView sacTotal2TextView;
	/**
	 * Child items taken from this screen's "childItems" JSON array, one per detail screen, each
	 * picked by a fixed position. Each launch method passes its item's JSON on to the screen it
	 * opens.
	 */
	private BT_item potentialSignsItem;
	private BT_item gcsScoreItem;
	private BT_item maddocksScoreItem;
	private BT_item backgroundInfoItem;
	private BT_item symptomScaleItem;
	private BT_item orientationItem;
	private BT_item immediateMemoryItem;
	private BT_item concentrationItem;
	private BT_item delayedRecallItem;
	private BT_item neckExamItem;
	private BT_item bessScoreItem;
	private BT_item tandemGaitItem;
	private BT_item coordinationItem;
	/**
	 * Buttons that open the detail screens. Two of them, number of symptoms and symptom severity,
	 * open the same symptom scale screen.
	 */
	private Button potentialSignsViewButton;
	private Button numberOfSymptomsViewButton;
	private Button gcsScoreViewButton;
	private Button maddocksScoreViewButton;
	private Button symptomScaleViewButton;
	private Button backgroundInfoButton;
	private Button orientationViewButton;
	private Button immediateMemoryViewButton;
	private Button concentrationViewButton;
	private Button delayedRecallViewButton;
	private Button neckExamViewButton;
	private Button bessScoreViewButton;
	private Button tandemGaitViewButton;
	private Button coordinationViewButton;
	/**
	 * Inflates the layout, resolves the shared objects, builds the verdict and score views, wires
	 * the buttons and parses the child items, in that order. When no assessment can be found, it
	 * returns the bare inflated view with nothing filled in and no buttons wired.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View thisScreensView = inflater.inflate(R.layout.neuro_main_test,
				container, false);
		// Refreshes this screen's JSON from the root app's screen data for the same item id, so
		// the "childItems" parsed near the end of this method come from that data.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		thisItem = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		assessment = thisItem.getAssessment();
		// An assessment carried on the menu item wins and is pushed to the delegate. Without one,
		// the method uses whatever assessment the delegate already holds, for example one left
		// there by a detail screen.
		if (assessment == null) {
			assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		} else {
			altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		}
		if (assessment != null) {
			// A baseline that is also the current baseline is its own comparison, so the
			// comparison column repeats its values. Any other assessment looks up the cached
			// baseline first and only goes to the database, by the assessment's serial number,
			// when the cache is empty.
			if (assessment.getIsBaseline() && assessment.getIsCurrentBaseline()) {
				baselineAssessment = assessment;
				altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
			} else {
				baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
				if (baselineAssessment == null) {
					baselineAssessment = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBaselineSCAT3AdultNeurocognitiveAssessment(assessment.getSerialNumber());
					altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
				}
			}
			// Looks in the delegate cache first and then in the database by serial number. When
			// both come up empty, a new record is built below.
			background = altenor_appDelegate.getAppDelegate().getBackground();
			if (background == null) {
				background = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getSCAT3NeurocognitiveBackground(assessment.getSerialNumber());
			}
			// The new record is filled from the athlete on the menu item's athlete update and
			// stored at once. If any getter or the store throws, the exception is only logged, and
			// a partly filled record is still shared below.
			if (background == null) {
				background = new SCAT3NeurocognitiveBackground();
				AthleteUpdate athleteUpdate = thisItem.getAthleteUpdate();
				Athlete athlete = athleteUpdate.getAthlete();
				if (athlete != null) {
					try {
						background.setAthleteName(athlete.getFirstName() + " " + athlete.getLastName());
						background.setSerialNumber(athlete.getSerialNumber());
						background.setTeamName(athlete.getTeamName());
						// Stamps the record with the current time, not with the assessment's date.
						background.setDateTaken(new Date(System.currentTimeMillis()));
						background.setSportTeamSchool(altenor_appDelegate.getTeamRoster().getDefaultTeam().getSport() + " / " +
								altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
						background.setBackgroundInfo(true);
						altenor_appDelegate.getDatabaseTaskService().storeUpdate(background);
					} catch (Exception e) {
						altenor_appDelegate.writeException(e);
					}
				}
			}
			if (background != null) {
				altenor_appDelegate.getAppDelegate().setBackground(background);
			}
			// Gathers the reasons for removal from play, joined by ", ". The GCS and Maddocks
			// checks further down append to it too, so its final length decides the verdict.
			StringBuffer buffer = new StringBuffer();
			if (assessment.getLossOfConsciousness()) {
				buffer.append("Loss of Consciousness");
			}
			if (assessment.getBalanceMotorIncoordination()) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Balance/Motor Incoordination");
			}
			if (assessment.getDisorientationConfusion()) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Disorientation/Confusion");
			}
			if (assessment.getLossOfMemory()) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Loss of Memory");
				// The memory-loss entry always gets one suffix: " Before Injury" when the flag is
				// true, otherwise " After Injury".
				if (assessment.getbeforeAfterInjuryLom()) {
					buffer.append(" Before Injury");
				} else {
					buffer.append(" After Injury");
				}
			}
			if (assessment.getBlankLook()) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Blank Look");
			}
			if (assessment.getVisibleFacialInjury()) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Visible Facial Injury");
			}
			// Localized answer texts for the three Glasgow Coma Scale parts: indexes 0 to 3 are
			// eye answers, 4 to 8 verbal answers and 9 to 14 motor answers. The stored responses
			// are compared with these as strings.
			String answer0 = getActivity().getString(R.string.scat3_no_eye);
			String answer1 = getActivity().getString(R.string.scat3_eye_pain);
			String answer2 = getActivity().getString(R.string.scat3_eye_speech);
			String answer3 = getActivity().getString(R.string.scat3_eye_spontaneous);
			String answer4 = getActivity().getString(R.string.scat3_no_verbal);
			String answer5 = getActivity().getString(R.string.scat3_incomp_sound);
			String answer6 = getActivity().getString(R.string.scat3_inapp_words);
			String answer7 = getActivity().getString(R.string.scat3_confused);
			String answer8 = getActivity().getString(R.string.scat3_oriented);
			String answer9 = getActivity().getString(R.string.scat3_no_motor);
			String answer10 = getActivity().getString(R.string.scat3_entension_pain);
			String answer11 = getActivity().getString(R.string.scat3_abnormal_flex);
			String answer12 = getActivity().getString(R.string.scat3_withdraw_pain);
			String answer13 = getActivity().getString(R.string.scat3_local_pain);
			String answer14 = getActivity().getString(R.string.scat3_obey);
			// Collects the recorded eye, verbal and motor responses. A response is added only when
			// it equals one of the answer texts for its part, so text stored in any other wording
			// is left out. For example, spontaneous eyes, oriented speech and obeying commands
			// give "eye text, verbal text, motor text".
			StringBuffer gcsBuffer = new StringBuffer();
			ArrayList<String> bestEyeSpinnerValues = new ArrayList<String>();
			bestEyeSpinnerValues.add(answer0);
			bestEyeSpinnerValues.add(answer1);
			bestEyeSpinnerValues.add(answer2);
			bestEyeSpinnerValues.add(answer3);
			// Appends the assessment's own response rather than the list value. The loop only
			// decides whether that response matches a known answer.
			for (int i = 0; i < bestEyeSpinnerValues.size(); i++) {
				String value = bestEyeSpinnerValues.get(i);
				if (value.equals(assessment.getBestEyeResponse())) {
					if (gcsBuffer.length() > 0) {
						gcsBuffer.append(", ");
					}
					gcsBuffer.append(assessment.getBestEyeResponse());
				}
			}
			ArrayList<String> bestVerbalSpinnerValues = new ArrayList<String>();
			bestVerbalSpinnerValues.add(answer4);
			bestVerbalSpinnerValues.add(answer5);
			bestVerbalSpinnerValues.add(answer6);
			bestVerbalSpinnerValues.add(answer7);
			bestVerbalSpinnerValues.add(answer8);
			for (int i = 0; i < bestVerbalSpinnerValues.size(); i++) {
				String value = bestVerbalSpinnerValues.get(i);
				if (value.equals(assessment.getBestVerbalResponse())) {
					if (gcsBuffer.length() > 0) {
						gcsBuffer.append(", ");
					}
					gcsBuffer.append(assessment.getBestVerbalResponse());
				}
			}
			ArrayList<String> bestMotorSpinnerValues = new ArrayList<String>();
			bestMotorSpinnerValues.add(answer9);
			bestMotorSpinnerValues.add(answer10);
			bestMotorSpinnerValues.add(answer11);
			bestMotorSpinnerValues.add(answer12);
			bestMotorSpinnerValues.add(answer13);
			bestMotorSpinnerValues.add(answer14);
			for (int i = 0; i < bestMotorSpinnerValues.size(); i++) {
				String value = bestMotorSpinnerValues.get(i);
				if (value.equals(assessment.getBestMotorResponse())) {
					if (gcsBuffer.length() > 0) {
						gcsBuffer.append(", ");
					}
					gcsBuffer.append(assessment.getBestMotorResponse());
				}
			}
			// Builds the label for the header. First name alone can grow to "First Last #7" when a
			// last name and a positive number exist; a number of 0 or null is left out. When the
			// first name is blank, "Athlete SN " followed by the serial number is used instead.
			String athleteName = "";
			if (assessment != null) {
				// Looks the athlete up on the team roster by the assessment's serial number, not
				// on the menu item.
				Athlete athlete = altenor_appDelegate.getTeamRoster().hasAthlete(assessment.getSerialNumber());
				athleteName = athlete.getFirstName();
				if (athleteName != null && athleteName.trim().length() > 0) {
					String lastName = athlete.getLastName();
					if (lastName != null && lastName.length() > 0) {
						athleteName = athleteName + " " + lastName;
					}
					Integer number = athlete.getNumber();
					if (number != null && number.intValue() > 0) {
						athleteName = athleteName + " #" + number.toString();
					}
				} else {
					athleteName = "Athlete SN " + athlete.getSerialNumber();
				}
			}
			ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroMainTestExpandableListView);
			// Holds the two list groups under keys 0 and 1. The adapter gets them in that order:
			// the scoring explanation first, then the verdict.
			SparseArray<Group> groups = new SparseArray<Group>();
			String scoringExplanation = "";
			Date dateTaken = assessment.getDateTaken();
			SimpleDateFormat formatter;
			// Formats the day as abbreviated weekday, month name, two-digit day and four-digit
			// year. A failure to format is logged and leaves an empty date string.
			formatter = new SimpleDateFormat("EEE MMM dd yyyy");
			String dateString = "";
			try {
				dateString = formatter.format(dateTaken);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
			// Marks a baseline exam as current or previous in the header. A non-baseline exam
			// shows only the date.
			if (assessment.getIsBaseline()) {
				if (assessment.getIsCurrentBaseline()) {
					dateString = dateString + " | Current SCAT3 Baseline Exam";
				} else {
					dateString = dateString + " | Previous SCAT3 Baseline Exam";
				}
			}
			// The header joins the label resource, the athlete name and the date string with " | "
			// separators.
			scoringExplanation = getActivity().getString(R.string.scat3_scoring_explanation_label) + " | " + athleteName + " | " + dateString;
			String scoringExplanationDetail = getActivity().getString(R.string.scat3_scoring_explanation);
			// Sorts the Glasgow Coma Score into bands. 8 or less counts as severe, 9 to 12 as
			// moderate, and 13 or 14 as mild, and each band adds a reason followed by the recorded
			// responses. A score of 10, for example, adds the moderate text. A score of 15 adds
			// nothing, so it cannot cause a removal on its own.
			int score = assessment.getGlasgowComaScore().intValue();
			if (score <= 8) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Severe Head Injury -- GCS score of 8 or less, ");
				buffer.append(gcsBuffer.toString());
			} else if (score <= 12) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Moderate Head Injury -- GCS score of 9 to 12, ");
				buffer.append(gcsBuffer.toString());
			} else if (score < 15) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Mild Head Injury -- GCS score of 13 to 14, ");
				buffer.append(gcsBuffer.toString());
			}
			// A Maddocks score below 5 adds a reason. A score of 3, for example, appends "Maddocks
			// Score of 3 indicates Concussion"; a score of 5 adds nothing.
			score = assessment.getMaddocksScore().intValue();
			if (score < 5) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append("Maddocks Score of " + assessment.getMaddocksScore() + " indicates Concussion");
			}
			String resultLabel,resultDetail;
			// Any reason at all, from a flag, a GCS below 15 or a Maddocks score below 5, gives
			// the removal verdict with the reasons as its detail. An empty buffer gives the
			// keep-monitoring message.
			if (buffer.length() > 0) {
				resultLabel = "Athlete SHOULD BE REMOVED FROM PLAY due to the following reason(s): ";
				resultDetail = buffer.toString();
			} else {
				resultLabel = "Athlete ISN'T SHOWING SIGNS OF A CONCUSSION at this time: ";
				resultDetail = "Please continue to monitor the athlete, and seek further medical guidance if the athlete shows any further signs of a concussion.";
			}
			Group group = new Group(scoringExplanation);
			group.children.add(scoringExplanationDetail);
			groups.append(0, group);
			group = new Group(resultLabel);
			group.children.add(resultDetail);
			groups.append(1, group);
			ExpandableListAdapter adapter = new ExpandableListAdapter(getActivity(), groups);
			listView.setAdapter(adapter);
			// Each score row shows the assessment's value with a fixed maximum, such as " of 22"
			// or " of 132", and the baseline's value in the second view, or "NA" when there is no
			// baseline.
			potentialSignsTextView = (TextView) thisScreensView.findViewById(R.id.scat3_potential_signs_detail);
			potentialSignsTextView.setText(assessment.getPotentialSignsOfConcussion() ? "Yes" : "No");
			potentialSigns2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_potential_signs2_detail);
			if (baselineAssessment != null) {
				potentialSigns2TextView.setText(baselineAssessment.getPotentialSignsOfConcussion() ? "Yes" : "No");
			} else {
				potentialSigns2TextView.setText("NA");
			}
			numberOfSymptomsTextView = (TextView) thisScreensView.findViewById(R.id.scat3_number_of_symptoms_score_detail);
			// The maximum is fixed text appended to whatever the score holds; no check ensures the
			// score stays within it.
			numberOfSymptomsTextView.setText(assessment.getNumberOfSymptomsScore() + " of 22");
			numberOfSymptoms2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_number_of_symptoms_score2_detail);
			if (baselineAssessment != null) {
				numberOfSymptoms2TextView.setText(baselineAssessment.getNumberOfSymptomsScore() + " of 22");
			} else {
				numberOfSymptoms2TextView.setText("NA");
			}
			symptomSeverityScoreTextView = (TextView) thisScreensView.findViewById(R.id.scat3_symptom_severity_score_detail);
			symptomSeverityScoreTextView.setText(assessment.getSymptomSeverityScore() + " of 132");
			symptomSeverityScore2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_symptom_severity_score2_detail);
			if (baselineAssessment != null) {
				symptomSeverityScore2TextView.setText(baselineAssessment.getSymptomSeverityScore() + " of 132");
			} else {
				symptomSeverityScore2TextView.setText("NA");
			}
			gcsScoreTextView = (TextView) thisScreensView.findViewById(R.id.scat3_gcs_score_detail);
			gcsScoreTextView.setText(assessment.getGlasgowComaScore() + " of 15");
			gcsScore2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_gcs_score2_detail);
			if (baselineAssessment != null) {
				gcsScore2TextView.setText(baselineAssessment.getGlasgowComaScore() + " of 15");
			} else {
				gcsScore2TextView.setText("NA");
			}
			maddocksScoreTextView = (TextView) thisScreensView.findViewById(R.id.scat3_maddocks_score_detail);
			maddocksScoreTextView.setText(assessment.getMaddocksScore() + " of 5");
			maddocksScore2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_maddocks_score2_detail);
			if (baselineAssessment != null) {
				maddocksScore2TextView.setText(baselineAssessment.getMaddocksScore() + " of 5");
			} else {
				maddocksScore2TextView.setText("NA");
			}
			orientationTextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_orientation_detail);
			orientationTextView.setText(assessment.getOrientationScore() + " of 5");
			orientation2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_orientation2_detail);
			if (baselineAssessment != null) {
				orientation2TextView.setText(baselineAssessment.getOrientationScore() + " of 5");
			} else {
				orientation2TextView.setText("NA");
			}
			immediateMemoryTextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_immediate_memory_detail);
			immediateMemoryTextView.setText(assessment.getImmediateMemoryScore() + " of 15");
			immediateMemory2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_immediate_memory2_detail);
			if (baselineAssessment != null) {
				immediateMemory2TextView.setText(baselineAssessment.getImmediateMemoryScore() + " of 15");
			} else {
				immediateMemory2TextView.setText("NA");
			}
			concentrationTextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_concentration_detail);
			concentrationTextView.setText(assessment.getConcentrationScore() + " of 5");
			concentration2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_concentration2_detail);
			if (baselineAssessment != null) {
				concentration2TextView.setText(baselineAssessment.getConcentrationScore() + " of 5");
			} else {
				concentration2TextView.setText("NA");
			}
			delayedRecallTextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_delayed_recall_detail);
			delayedRecallTextView.setText(assessment.getDelayedRecallScore() + " of 5");
			delayedRecall2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_delayed_recall2_detail);
			if (baselineAssessment != null) {
				delayedRecall2TextView.setText(baselineAssessment.getDelayedRecallScore() + " of 5");
			} else {
				delayedRecall2TextView.setText("NA");
			}
			sacTotalTextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_total_detail);
			sacTotalTextView.setText(assessment.getSacTotalScore() + " of 30");
			sacTotal2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_sac_total2_detail);
			if (baselineAssessment != null) {
				sacTotal2TextView.setText(baselineAssessment.getSacTotalScore() + " of 30");
			} else {
				sacTotal2TextView.setText("NA");
			}
			// Neck exam has no baseline column. It shows "Completed" or "Incomplete" from the
			// assessment's flag.
			neckExamTextView = (TextView) thisScreensView.findViewById(R.id.scat3_neck_exam_detail);
			neckExamTextView.setText(assessment.getNeckExam() ? "Completed" : "Incomplete");
			bessScoreTextView = (TextView) thisScreensView.findViewById(R.id.scat3_bess_detail);
			// The BESS and tandem gait scores are shown as plain numbers with no maximum, and the
			// baseline's values go beside them.
			bessScoreTextView.setText(assessment.getBessScore().toString());
			bessScore2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_bess2_detail);
			if (baselineAssessment != null) {
				bessScore2TextView.setText(baselineAssessment.getBessScore().toString());
			} else {
				bessScore2TextView.setText("NA");
			}
			tandemGaitTextView = (TextView) thisScreensView.findViewById(R.id.scat3_tandem_gait_detail);
			tandemGaitTextView.setText(assessment.getTandemGaitScore().toString());
			tandemGait2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_tandem_gait2_detail);
			if (baselineAssessment != null) {
				tandemGait2TextView.setText(baselineAssessment.getTandemGaitScore().toString());
			} else {
				tandemGait2TextView.setText("NA");
			}
			coordinationTextView = (TextView) thisScreensView.findViewById(R.id.scat3_coordination_detail);
			coordinationTextView.setText(assessment.getCoordinationScore() + " of 1");
			coordination2TextView = (TextView) thisScreensView.findViewById(R.id.scat3_coordination2_detail);
			if (baselineAssessment != null) {
				coordination2TextView.setText(baselineAssessment.getCoordinationScore() + " of 1");
			} else {
				coordination2TextView.setText("NA");
			}
			backgroundInfoTextView = (TextView) thisScreensView.findViewById(R.id.scat3_background_info_detail);
			// "Completed" needs a background record whose background-info flag is set; a null
			// record shows "Incomplete".
			backgroundInfoTextView.setText((background != null && background.getBackgroundInfo() == Boolean.TRUE) ? "Completed" : "Incomplete");
			// Each button calls its launch method. The launch reads its child item from a field
			// filled at the end of this method, which is possible because clicks come only after
			// onCreateView has returned.
			potentialSignsViewButton = (Button) thisScreensView.findViewById(R.id.scat3_potential_signs_button);
			potentialSignsViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchPotentialSigns();
				}
			});
			gcsScoreViewButton = (Button) thisScreensView.findViewById(R.id.scat3_gcs_score_button);
			gcsScoreViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchGCSScore();
				}
			});
			maddocksScoreViewButton = (Button) thisScreensView.findViewById(R.id.scat3_maddocks_score_button);
			maddocksScoreViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchMaddocksScore();
				}
			});
			// The number-of-symptoms and symptom-severity buttons both open the symptom scale
			// screen.
			numberOfSymptomsViewButton = (Button) thisScreensView.findViewById(R.id.scat3_number_of_symptoms_score_button);
			numberOfSymptomsViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchSymptomScale();
				}
			});
			symptomScaleViewButton = (Button) thisScreensView.findViewById(R.id.scat3_symptom_severity_score_button);
			symptomScaleViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchSymptomScale();
				}
			});
			orientationViewButton = (Button) thisScreensView.findViewById(R.id.scat3_sac_orientation_button);
			orientationViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchOrientation();
				}
			});
			immediateMemoryViewButton = (Button) thisScreensView.findViewById(R.id.scat3_sac_immediate_memory_button);
			immediateMemoryViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchImmediateMemory();
				}
			});
			concentrationViewButton = (Button) thisScreensView.findViewById(R.id.scat3_sac_concentration_button);
			concentrationViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchConcentration();
				}
			});
			delayedRecallViewButton = (Button) thisScreensView.findViewById(R.id.scat3_sac_delayed_recall_button);
			delayedRecallViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchDelayedRecall();
				}
			});
			neckExamViewButton = (Button) thisScreensView.findViewById(R.id.scat3_neck_exam_button);
			neckExamViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchNeckExam();
				}
			});
			bessScoreViewButton = (Button) thisScreensView.findViewById(R.id.scat3_bess_button);
			bessScoreViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchBessScore();
				}
			});
			tandemGaitViewButton = (Button) thisScreensView.findViewById(R.id.scat3_tandem_gait_button);
			tandemGaitViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchTandemGait();
				}
			});
			coordinationViewButton = (Button) thisScreensView.findViewById(R.id.scat3_coordination_button);
			coordinationViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchCoordination();
				}
			});
			backgroundInfoButton = (Button) thisScreensView.findViewById(R.id.scat3_background_info_button);
			backgroundInfoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchBackgroundInfo();
				}
			});
			// Reads the child items by fixed position. Index 0 is potential signs, then GCS,
			// Maddocks, background info, symptom scale, orientation, immediate memory,
			// concentration, delayed recall, neck exam, BESS, tandem gait, and index 12 is
			// coordination. Changing the order of the array in the screen data changes which
			// screen each button opens.
			JSONObject tmpJson;
			JSONArray items = null;
			try {
				if (screenData.getJsonObject().has("childItems")) {
					items = screenData.getJsonObject().getJSONArray("childItems");
				}
				// The guard checks only for a first element. When the array holds fewer than
				// thirteen, getJSONObject throws at the first missing index and the catch below
				// logs it; fields assigned before that point keep their items and the rest keep
				// their earlier value.
				if (items != null && items.length() >= 1) {
					tmpJson = items.getJSONObject(0); // first child item object
					BT_item tmpItem = new BT_item();
					// Copies the item id and type only when they are present, and always keeps the
					// whole JSON object, which the launch method later passes on.
					if (tmpJson.has("itemId")) {
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem.setJsonObject(tmpJson);
					potentialSignsItem = tmpItem; // View Potential Signs of Concussion
					
					tmpJson = items.getJSONObject(1); // second child item object
					BT_item tmpItem1 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem1.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem1.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem1.setJsonObject(tmpJson);
					gcsScoreItem = tmpItem1; // View Glasgow Coma Scale
					
					tmpJson = items.getJSONObject(2); // third child item object
					BT_item tmpItem2 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem2.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem2.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem2.setJsonObject(tmpJson);	
					maddocksScoreItem = tmpItem2; // View Maddocks Score
					
					tmpJson = items.getJSONObject(3); // fourth child item object
					BT_item tmpItem3 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem3.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem3.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem3.setJsonObject(tmpJson);	
					backgroundInfoItem = tmpItem3; // Background Info
					
					tmpJson = items.getJSONObject(4); // fifth child item object
					BT_item tmpItem4 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem4.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem4.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem4.setJsonObject(tmpJson);	
					symptomScaleItem = tmpItem4; // View Symptom Scale
					
					tmpJson = items.getJSONObject(5); // sixth child item object
					BT_item tmpItem5 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem5.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem5.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem5.setJsonObject(tmpJson);	
					orientationItem = tmpItem5; // Orientation
					
					tmpJson = items.getJSONObject(6); // seventh child item object
					BT_item tmpItem6 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem6.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem6.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem6.setJsonObject(tmpJson);	
					immediateMemoryItem = tmpItem6; // Immediate Memory
					
					tmpJson = items.getJSONObject(7); // eighth child item object
					BT_item tmpItem7 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem7.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem7.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem7.setJsonObject(tmpJson);	
					concentrationItem = tmpItem7; // Concentration
					
					tmpJson = items.getJSONObject(8); // ninth child item object
					BT_item tmpItem8 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem8.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem8.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem8.setJsonObject(tmpJson);	
					delayedRecallItem = tmpItem8; // Delayed Recall
					
					tmpJson = items.getJSONObject(9); // tenth child item object
					BT_item tmpItem9 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem9.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem9.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem9.setJsonObject(tmpJson);	
					neckExamItem = tmpItem9; // Neck Exam
					
					tmpJson = items.getJSONObject(10); // eleventh child item object
					BT_item tmpItem10 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem10.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem10.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem10.setJsonObject(tmpJson);	
					bessScoreItem = tmpItem10; // BESS Score
					
					tmpJson = items.getJSONObject(11); // twelfth child item object
					BT_item tmpItem11 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem11.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem11.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem11.setJsonObject(tmpJson);	
					tandemGaitItem = tmpItem11; // Tandem Gait
					
					tmpJson = items.getJSONObject(12); // thirteenth child item object
					BT_item tmpItem12 = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem12.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem12.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem12.setJsonObject(tmpJson);	
					coordinationItem = tmpItem12; // Coordination
				}
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
			// Writes all three objects back so the detail screens see the ones resolved here,
			// including a baseline that came from the database or a newly built background.
			altenor_appDelegate.getAppDelegate().setAssessment(assessment);
			altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
			altenor_appDelegate.getAppDelegate().setBackground(background);
			return thisScreensView;
		} else {
			return thisScreensView;
		}
	}
	/**
	 * Reads the three shared objects again from the delegate, so launches and saves made after
	 * coming back from a detail screen use whatever that screen left there. The text views are not
	 * refreshed here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		background = altenor_appDelegate.getAppDelegate().getBackground();
	}
	/**
	 * Stores the current assessment through the database task service. A failure is logged and not
	 * rethrown, so a caller cannot tell that the save failed.
	 */
	protected void saveNeurocognitiveAssessment() {
		try {
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}
	/**
	 * Every launch method follows the same pattern. It builds a load object with a fixed item id,
	 * nickname and screen type, takes the JSON from the matching child item, and publishes the
	 * three shared objects before calling loadScreenObject. The matching child item must have been
	 * parsed from "childItems" first, because its JSON is read here. This one opens the potential
	 * signs screen from child item 0.
	 */
	protected void launchPotentialSigns() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "EWTGHDJ1318AB773D4A7957";
		String tapScreenWithNickname = "View Potential Signs";
		String tapScreenWithType = "Neuro_viewPotentialSigns";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// The opened screen gets the child item's JSON, while its id, nickname and type come from
		// the fixed values above.
		tapScreenLoadObject.setJsonObject(potentialSignsItem.getJsonObject());
		// The shared objects must be set before the next screen loads, because that screen reads
		// the assessment, baseline and background from the delegate, not from this fragment.
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(potentialSignsItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the Glasgow Coma Scale screen from child item 1, after sharing the current objects so
	 * that screen sees the same assessment.
	 */
	protected void launchGCSScore() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "JHGKWER1318AB773D4A7957";
		String tapScreenWithNickname = "View Glasgow Coma Scale";
		String tapScreenWithType = "Neuro_viewGlasgowComaScale";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(gcsScoreItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(gcsScoreItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the Maddocks score screen from child item 2. The score it edits is read again here
	 * through onResume.
	 */
	protected void launchMaddocksScore() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "JHGFKEI1318AB773D4A7957";
		String tapScreenWithNickname = "View Maddocks Score";
		String tapScreenWithType = "Neuro_viewMaddocksScore";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(maddocksScoreItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(maddocksScoreItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the background info screen from child item 3. It shares the background object resolved
	 * in onCreateView, which may be a newly stored record.
	 */
	protected void launchBackgroundInfo() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "LKJKYUT1318AB773D4A7957";
		String tapScreenWithNickname = "Background Info";
		String tapScreenWithType = "Neuro_backgroundInfo";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(backgroundInfoItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(backgroundInfoItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the symptom scale screen from child item 4. Both symptom buttons call this method, so
	 * both score rows lead to the same screen.
	 */
	protected void launchSymptomScale() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "SDFHKIL1318AB773D4A7957";
		String tapScreenWithNickname = "View Symptom Scale";
		String tapScreenWithType = "Neuro_viewSymptomScale";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(symptomScaleItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(symptomScaleItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the orientation screen from child item 5, one of the SAC rows whose total appears as
	 * the " of 30" value.
	 */
	protected void launchOrientation() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "HJGKUIL1318AB773D4A7957";
		String tapScreenWithNickname = "Orientation";
		String tapScreenWithType = "Neuro_cognitiveAssessmentOrientation";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(orientationItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(orientationItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the immediate memory screen from child item 6, after sharing the current objects.
	 */
	protected void launchImmediateMemory() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "WERTJGN1318AB773D4A7957";
		String tapScreenWithNickname = "Immediate Memory";
		String tapScreenWithType = "Neuro_cognitiveAssessmentImmediateMemory";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(immediateMemoryItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(immediateMemoryItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the concentration screen from child item 7, after sharing the current objects.
	 */
	protected void launchConcentration() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "BCVMHGF1318AB773D4A7957";
		String tapScreenWithNickname = "Concentration";
		String tapScreenWithType = "Neuro_cognitiveAssessmentConcentration";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(concentrationItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(concentrationItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the delayed recall screen from child item 8, after sharing the current objects.
	 */
	protected void launchDelayedRecall() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "VMRSDCX1318AB773D4A7957";
		String tapScreenWithNickname = "Delayed Recall";
		String tapScreenWithType = "Neuro_cognitiveAssessmentDelayedRecall";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(delayedRecallItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(delayedRecallItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the neck exam screen from child item 9. Its result is shown only as "Completed" or
	 * "Incomplete", with no baseline column.
	 */
	protected void launchNeckExam() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "CVBMYUU1318AB773D4A7957";
		String tapScreenWithNickname = "Neck Exam";
		String tapScreenWithType = "Neuro_neckExam";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(neckExamItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(neckExamItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the BESS screen from child item 10, after sharing the current objects.
	 */
	protected void launchBessScore() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "ERTYYTR1318AB773D4A7957";
		String tapScreenWithNickname = "BESS Score";
		String tapScreenWithType = "Neuro_bessExam";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(bessScoreItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(bessScoreItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the tandem gait screen from child item 11, after sharing the current objects.
	 */
	protected void launchTandemGait() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "ZXOINFR1318AB773D4A7957";
		String tapScreenWithNickname = "Tandem Gait";
		String tapScreenWithType = "Neuro_tandemGait";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(tandemGaitItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(tandemGaitItem, tapScreenLoadObject);
		}
	}
	/**
	 * Opens the coordination screen from child item 12, the last position read from "childItems".
	 * This item is set only when the array reaches that index.
	 */
	protected void launchCoordination() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "IUTDSGR1318AB773D4A7957";
		String tapScreenWithNickname = "Coordination";
		String tapScreenWithType = "Neuro_coordination";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(coordinationItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		altenor_appDelegate.getAppDelegate().setBackground(background);
		if (tapScreenLoadObject != null) {
			loadScreenObject(coordinationItem, tapScreenLoadObject);
		}
	}

}
