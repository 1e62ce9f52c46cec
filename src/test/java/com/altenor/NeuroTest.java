/*
 * Walks the SCAT3 assessment screens for a team with two athletes that have impacts, checking what
 * each screen shows, what it stores and where Forward leads. Most tests call athletes to log in
 * and feed two sample packets. They use start or toSummary to pass the potential signs, Glasgow
 * Coma Scale, Maddocks and symptom steps up to the Neuro_mainTest summary, then section to open
 * one part of that summary. The app keeps the assessment being edited on its delegate. stored
 * finds its database copy by baseline flag and date taken, and the tests compare it with what the
 * screens show. The helpers at the end tap rows, pick spinner positions, and flatten expandable
 * lists and checkboxes into text.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.VideoView;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.domain.SCAT3NeurocognitiveBackground;
import com.altenor.conversion.HexParser;
import com.altenor.database.DatabaseAccessManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The SCAT3 test manager, the assessment steps, the summary and its sections, section clips, history and background. */
@RunWith(AppTestRunner.class)
public class NeuroTest {

	/**
	 * Passed to AppDriver.open to show the test manager screen.
	 */
	static final String TEST_MANAGER = "93BC4650167F3F0AADBC6B8";
	static final String MAIN_TEST = "JUYRIRU1318AB773D4A7957";

	@Test
	public void testManagerShowsItsInformationAndEachButtonOpensItsScreen() {
		BT_activity_host host = athletes();
		BT_fragment manager = AppDriver.open(host, TEST_MANAGER);
		String info = groups(manager.getView(), R.id.neuroTestManagerExpandableListView);
		// The manager's information list has four groups, and the first group's title and text
		// start the flattened listing.
		assertEquals(4, ((ExpandableListView) manager.getView().findViewById(R.id.neuroTestManagerExpandableListView)).getExpandableListAdapter().getGroupCount());
		assertTrue(info.startsWith(manager.getString(R.string.scat3_what_is_scat3) + "\n" + manager.getString(R.string.scat3_definition)));
		assertTrue(info.contains(manager.getString(R.string.scat3_sideline_assessment_detail)));

		int[] buttons = { R.id.neuroStartNewAdultTestButton, R.id.neuroStartNewAdultBaselineTestButton, R.id.viewTestHistoryButton, R.id.addModifyBackgroundInfoButton };
		Class<?>[] screens = { Neuro_chooseAthleteListSimple.class, Neuro_chooseAthleteListSimple.class, Neuro_viewAthleteListSimple.class, Neuro_viewBackgroundListSimple.class };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh assessment is put on the delegate before each button, so the check below
			// proves that the button clears it.
			altenor_appDelegate.getAppDelegate().setAssessment(new SCAT3AdultNeurocognitiveAssessment());
			AppDriver.click(AppDriver.screen(host).getView(), buttons[i]);
			assertTrue(screens[i].isInstance(AppDriver.screen(host)));
			assertNull(altenor_appDelegate.getAppDelegate().getAssessment());
			// Only the two start buttons set the baseline flag: false for a new test, true for a
			// baseline.
			if (i < 2) {
				assertEquals(i == 1, altenor_appDelegate.getAppDelegate().getIsBaselineSCAT3().booleanValue());
			}
			// Going back returns to the manager before the next button is tried.
			host.getFragmentManager().popBackStackImmediate();
		}
		// Both start buttons list the athletes with impacts and a tap opens the potential signs.
		AppDriver.click(AppDriver.screen(host).getView(), R.id.neuroStartNewAdultTestButton);
		// The two rows are the athletes fed in by athletes.
		assertEquals(2, ((ListView) AppDriver.screen(host).getView().findViewById(R.id.listView)).getAdapter().getCount());
		tapRow(AppDriver.screen(host), 0);
		assertTrue(AppDriver.screen(host) instanceof Neuro_potentialSigns);
	}

	@Test
	public void newAssessmentStoresEachStepAndSummaryGivesVerdict() {
		BT_activity_host host = athletes();
		View view = start(host, false).getView();
		// One potential sign, a blank look, is ticked; Forward must store the record at once,
		// before the later steps.
		AppDriver.click(view, R.id.scat3_blank_look_yes_checkbox);
		AppDriver.click(view, R.id.neuroPotentialSignsForwardButton);
		assertTrue(stored().getPotentialSignsOfConcussion());
		assertEquals(1, all().size());

		view = AppDriver.screen(host).getView();
		assertTrue(AppDriver.screen(host) instanceof Neuro_glasgowComaScale);
		// Each spinner position scores position + 1, so eye 4, verbal 4 and motor 6 from positions
		// 3, 3, 5 make 14.
		pick(view, R.id.scat3_best_eye_spinner, 3);
		pick(view, R.id.scat3_best_verbal_spinner, 3);
		pick(view, R.id.scat3_best_motor_spinner, 5);
		AppDriver.click(view, R.id.neuroGCSForwardButton);
		assertEquals(Integer.valueOf(14), stored().getGlasgowComaScore());

		view = AppDriver.screen(host).getView();
		assertTrue(AppDriver.screen(host) instanceof Neuro_maddocksScore);
		// Two Maddocks questions answered yes score 2.
		AppDriver.click(view, R.id.scat3_maddocks_question_1_yes_checkbox);
		AppDriver.click(view, R.id.scat3_maddocks_question_2_yes_checkbox);
		AppDriver.type(view, R.id.scat3WhatHappenedEditText, "fell");
		AppDriver.click(view, R.id.neuroMaddocksForwardButton);
		assertEquals(Integer.valueOf(2), stored().getMaddocksScore());
		assertEquals("fell", stored().getWhatHappened());

		view = AppDriver.screen(host).getView();
		assertTrue(AppDriver.screen(host) instanceof Neuro_symptomScale);
		// Headache at 3 and nausea at 2 make two symptoms with severity 3 + 2 = 5.
		pick(view, R.id.scat3_headache_spinner, 3);
		pick(view, R.id.scat3_nausea_spinner, 2);
		AppDriver.click(view, R.id.neuroSymptomForwardButton);
		assertEquals(Integer.valueOf(2), stored().getNumberOfSymptomsScore());
		assertEquals(Integer.valueOf(5), stored().getSymptomSeverityScore());

		BT_fragment main = AppDriver.screen(host);
		assertTrue(main instanceof Neuro_mainTest);
		// texts flattens the summary's text; each score is followed by a second value, NA here.
		String shown = AppDriver.texts(main.getView());
		assertTrue(shown.contains("Yes\nNA\n"));
		// The maxima are 22 symptoms and 22 × 6 = 132 severity points; the scale's maximum is 15
		// and Maddocks' is 5.
		assertTrue(shown.contains("2 of 22\nNA\n"));
		assertTrue(shown.contains("5 of 132\nNA\n"));
		assertTrue(shown.contains("14 of 15\nNA\n"));
		assertTrue(shown.contains("2 of 5\nNA\n"));
		assertTrue(shown.contains("Background info\nCompleted"));
		// The reasons follow a fixed order: the sign, then the scale band with its three answers,
		// then the Maddocks result.
		assertTrue(groups(main.getView(), R.id.neuroMainTestExpandableListView).endsWith(
				"Athlete SHOULD BE REMOVED FROM PLAY due to the following reason(s): \n"
				+ "Blank Look, Mild Head Injury -- GCS score of 13 to 14, Eyes opening spontaneously, Confused, Obeys commands, "
				+ "Maddocks Score of 2 indicates Concussion\n"));
		// Finishing the steps also marks the athlete's background info as present.
		assertTrue(db().getSCAT3NeurocognitiveBackground(stored().getSerialNumber()).getBackgroundInfo());

		// A second start on the same day reopens today's assessment.
		AppDriver.open(host, TEST_MANAGER);
		// Starting again for the same athlete on the same day loads the stored record instead of
		// adding a second one.
		start(host, false);
		assertEquals(1, all().size());
		assertEquals(Integer.valueOf(14), altenor_appDelegate.getAppDelegate().getAssessment().getGlasgowComaScore());
	}

	@Test
	public void whatHappenedIsStoredWithItsCommas() {
		BT_activity_host host = athletes();
		toSummary(host, false);
		BT_fragment maddocks = section(host, R.id.scat3_maddocks_score_button);
		// Text with commas must come back unchanged after storing.
		AppDriver.type(maddocks.getView(), R.id.scat3WhatHappenedEditText, "fell, hit head, got up");
		AppDriver.click(maddocks.getView(), R.id.neuroMaddocksForwardButton);
		assertEquals("fell, hit head, got up", stored().getWhatHappened());
	}

	@Test
	public void verdictFollowsSignsGcsBandsAndMaddocks() {
		BT_activity_host host = athletes();
		toSummary(host, false);
		// GCS 15, Maddocks 5 and no sign: no concussion shown.
		BT_fragment gcs = section(host, R.id.scat3_gcs_score_button);
		// Positions 3, 4, 5 score 4 + 5 + 6 = 15.
		pick(gcs.getView(), R.id.scat3_best_eye_spinner, 3);
		pick(gcs.getView(), R.id.scat3_best_verbal_spinner, 4);
		pick(gcs.getView(), R.id.scat3_best_motor_spinner, 5);
		AppDriver.click(gcs.getView(), R.id.neuroGCSForwardButton);
		assertTrue(verdict(host), verdict(host).startsWith("Athlete ISN'T SHOWING SIGNS OF A CONCUSSION at this time: "));

		gcs = section(host, R.id.scat3_gcs_score_button);
		// Positions 0, 0, 5 score 1 + 1 + 6 = 8, the severe band.
		pick(gcs.getView(), R.id.scat3_best_eye_spinner, 0);
		pick(gcs.getView(), R.id.scat3_best_verbal_spinner, 0);
		pick(gcs.getView(), R.id.scat3_best_motor_spinner, 5);
		AppDriver.click(gcs.getView(), R.id.neuroGCSForwardButton);
		assertEquals(Integer.valueOf(8), stored().getGlasgowComaScore());
		assertTrue(verdict(host).contains("\nSevere Head Injury -- GCS score of 8 or less, "));

		gcs = section(host, R.id.scat3_gcs_score_button);
		// Verbal at 4 raises the score to 1 + 5 + 6 = 12, the top of the moderate band.
		pick(gcs.getView(), R.id.scat3_best_verbal_spinner, 4);
		AppDriver.click(gcs.getView(), R.id.neuroGCSForwardButton);
		assertTrue(verdict(host).contains("\nModerate Head Injury -- GCS score of 9 to 12, "));

		BT_fragment signs = section(host, R.id.scat3_potential_signs_button);
		AppDriver.click(signs.getView(), R.id.scat3_loss_of_memory_yes_checkbox);
		AppDriver.click(signs.getView(), R.id.scat3_facial_injury_yes_checkbox);
		AppDriver.click(signs.getView(), R.id.neuroPotentialSignsForwardButton);
		BT_fragment maddocks = section(host, R.id.scat3_maddocks_score_button);
		// Answering question 1 no drops the Maddocks score from 5 to 4, which still reports
		// concussion.
		AppDriver.click(maddocks.getView(), R.id.scat3_maddocks_question_1_no_checkbox);
		AppDriver.click(maddocks.getView(), R.id.neuroMaddocksForwardButton);
		// The signs come before the scale band in the list of reasons.
		assertTrue(verdict(host).startsWith("Athlete SHOULD BE REMOVED FROM PLAY due to the following reason(s): \n"
				+ "Loss of Memory After Injury, Visible Facial Injury, Moderate Head Injury"));
		assertTrue(verdict(host).endsWith(", Maddocks Score of 4 indicates Concussion\n"));
	}

	@Test
	public void eachSectionScoresStoresAndReturnsToTheSummary() {
		BT_activity_host host = athletes();
		toSummary(host, false);
		// Each row holds a section button, the boxes to tick and the section's Forward button; the
		// loop clicks everything after the section button in order, so Forward comes last.
		int[][] steps = {
				{ R.id.scat3_sac_orientation_button, R.id.scat3_orientation_question_1_yes_checkbox, R.id.scat3_orientation_question_2_yes_checkbox,
						R.id.scat3_orientation_question_3_yes_checkbox, R.id.scat3_orientation_question_4_yes_checkbox, R.id.neuroOrientationForwardButton },
				{ R.id.scat3_sac_immediate_memory_button, R.id.scat3_elbow1_yes_checkbox, R.id.scat3_apple1_yes_checkbox, R.id.scat3_bubble3_yes_checkbox,
						R.id.neuroImmediateMemoryForwardButton },
				{ R.id.scat3_sac_concentration_button, R.id.scat3_number1_yes_checkbox, R.id.scat3_number5_yes_checkbox, R.id.neuroConcentrationForwardButton },
				{ R.id.scat3_sac_delayed_recall_button, R.id.scat3_saddle1_yes_checkbox, R.id.neuroDelayedRecallForwardButton },
				{ R.id.scat3_coordination_button, R.id.scat3_finger_to_nose_yes_checkbox, R.id.neuroCoordinationForwardButton } };
		for (int[] step : steps) {
			BT_fragment screen = section(host, step[0]);
			for (int i = 1; i < step.length; i++) {
				AppDriver.click(screen.getView(), step[i]);
			}
			// Every Forward returns to the summary.
			assertTrue(AppDriver.screen(host) instanceof Neuro_mainTest);
		}
		BT_fragment neck = section(host, R.id.scat3_neck_exam_button);
		AppDriver.type(neck.getView(), R.id.rangeOfMotionEditText, "full");
		AppDriver.click(neck.getView(), R.id.neuroNeckExamForwardButton);
		BT_fragment bess = section(host, R.id.scat3_bess_button);
		AppDriver.type(bess.getView(), R.id.footwearEditText, "cleats");
		// The three stance positions add up to 2 + 3 + 4 = 9 for the balance score.
		pick(bess.getView(), R.id.scat3_bess_double_leg_stance_spinner, 2);
		pick(bess.getView(), R.id.scat3_bess_single_leg_stance_spinner, 3);
		pick(bess.getView(), R.id.scat3_bess_tandem_leg_stance_spinner, 4);
		AppDriver.click(bess.getView(), R.id.neuroBessExamForwardButton);
		BT_fragment gait = section(host, R.id.scat3_tandem_gait_button);
		AppDriver.type(gait.getView(), R.id.scat3TandemGaitEditText, "14");
		AppDriver.click(gait.getView(), R.id.neuroTandemGaitForwardButton);
		BT_fragment symptoms = section(host, R.id.scat3_symptom_severity_score_button);
		// Fatigue at position 6 stores a severity of 6.
		pick(symptoms.getView(), R.id.scat3_fatigue_spinner, 6);
		AppDriver.click(symptoms.getView(), R.id.neuroSymptomForwardButton);

		SCAT3AdultNeurocognitiveAssessment saved = stored();
		assertEquals(Integer.valueOf(4), saved.getOrientationScore());
		assertEquals(Integer.valueOf(3), saved.getImmediateMemoryScore());
		assertEquals(Integer.valueOf(2), saved.getConcentrationScore());
		assertEquals(Integer.valueOf(1), saved.getDelayedRecallScore());
		// The SAC total adds orientation, memory, concentration and recall: 4 + 3 + 2 + 1 = 10 of
		// 5 + 15 + 5 + 5 = 30.
		assertEquals(Integer.valueOf(10), saved.getSacTotalScore());
		assertEquals("full", saved.getRangeOfMotion());
		assertEquals("cleats", saved.getTypeOfFootwear());
		assertEquals(Integer.valueOf(9), saved.getBessScore());
		assertEquals(Integer.valueOf(14), saved.getTandemGaitScore());
		assertEquals(Integer.valueOf(1), saved.getCoordinationScore());
		assertEquals(Integer.valueOf(6), saved.getSymptomSeverityScore());
		String shown = AppDriver.texts(AppDriver.screen(host).getView());
		// Balance and tandem gait show bare numbers with no maximum.
		assertTrue(shown, shown.contains("Orientation\n4 of 5\nNA\nImmediate memory\n3 of 15\nNA\nConcentration\n2 of 5\nNA\n"
				+ "Delayed recall\n1 of 5\nNA\nSAC total\n10 of 30\nNA\nNeck exam\nCompleted\nBalance exam\n9\nNA\nTandem gait\n14\nNA\n"
				+ "Coordination\n1 of 1\nNA\n"));

		// A tandem gait that is not a number is only logged: the score stays, the screen moves on.
		gait = section(host, R.id.scat3_tandem_gait_button);
		AppDriver.type(gait.getView(), R.id.scat3TandemGaitEditText, "slow");
		AppDriver.click(gait.getView(), R.id.neuroTandemGaitForwardButton);
		assertTrue(AppDriver.screen(host) instanceof Neuro_mainTest);
		assertEquals(Integer.valueOf(14), stored().getTandemGaitScore());
	}

	@Test
	public void sectionClipIsRecordedStoredAndComparedWithTheBaseline() {
		BT_activity_host host = athletes();
		toSummary(host, true);
		// The baseline has no clip yet: the comparison is refused.
		BT_fragment orientation = section(host, R.id.scat3_sac_orientation_button);
		AppDriver.click(orientation.getView(), R.id.neuroOrientationCompareVideoButton);
		assertTrue(AppDriver.alert().startsWith("AlteNor Mobile - No Videos Available\n"));
		// A clip is taken for the baseline's section before Forward stores it.
		record(host, orientation, R.id.neuroOrientationExpandableListView);
		AppDriver.click(orientation.getView(), R.id.neuroOrientationForwardButton);
		String serial = stored().getSerialNumber();
		String folder = altenor_appDelegate.getAppDelegate().getCameraFileLocation();
		assertTrue(stored().getIsCurrentBaseline());
		assertTrue(stored().getOrientationHasVideo());
		// Baseline clips are named serial + "_Neuro_OrientationBaseline.mp4" in the camera folder.
		assertEquals(new java.io.File(folder, serial + "_Neuro_OrientationBaseline.mp4").getAbsolutePath(), stored().getOrientationVideoClipName());

		AppDriver.open(host, TEST_MANAGER);
		// A new, non-baseline test for the same athlete.
		toSummary(host, false);
		orientation = section(host, R.id.scat3_sac_orientation_button);
		AppDriver.click(orientation.getView(), R.id.neuroOrientationCompareVideoButton);
		// Before this test has its own clip, the comparison is refused with a different message.
		assertTrue(AppDriver.alert().startsWith("AlteNor Mobile - No Video Available\nThere is no current Assessment video"));
		record(host, orientation, R.id.neuroOrientationExpandableListView);
		// With clips on both tests, Compare Video opens Neuro_compareVideoView.
		AppDriver.click(orientation.getView(), R.id.neuroOrientationCompareVideoButton);
		BT_fragment compare = AppDriver.screen(host);
		assertTrue(compare instanceof Neuro_compareVideoView);
		String shown = AppDriver.texts(compare.getView());
		assertTrue(shown, shown.contains("Playing Assessment Video Clip /" + serial + "_Neuro_Orientation.mp4\n"));
		assertTrue(shown.contains("Playing Baseline Video Clip /" + serial + "_Neuro_OrientationBaseline.mp4\n"));
		// The assessment player is the fragment tagged "AssessmentVideoFragment", and its
		// VideoView must point at the current test's clip.
		VideoView current = (VideoView) host.getFragmentManager().findFragmentByTag("AssessmentVideoFragment").getView().findViewById(R.id.imageVideoView);
		assertEquals(new java.io.File(folder, serial + "_Neuro_Orientation.mp4").getAbsolutePath(), shadowOf(current).getVideoPath());
		// The clip taken on the current test is on the assessment that Forward will store.
		assertTrue(altenor_appDelegate.getAppDelegate().getAssessment().getOrientationHasVideo());
		assertFalse(altenor_appDelegate.getAppDelegate().getAssessment().getIsBaseline());
	}

	@Test
	public void everySectionVideoGroupRecordsItsOwnClip() throws Exception {
		BT_activity_host host = athletes();
		toSummary(host, false);
		// The names build getter names by reflection, so their order must match the rows of
		// SECTIONS.
		String[] sections = { "Orientation", "ImmediateMemory", "Concentration", "DelayedRecall", "NeckExam", "BessExam", "TandemGait", "Coordination" };
		for (int i = 0; i < sections.length; i++) {
			BT_fragment screen = section(host, SECTIONS[i][0]);
			// Index 6 is TandemGait, whose score field gets a number before Forward.
			if (i == 6) {
				AppDriver.type(screen.getView(), R.id.scat3TandemGaitEditText, "10");
			}
			record(host, screen, SECTIONS[i][1]);
			AppDriver.click(screen.getView(), SECTIONS[i][2]);
			// The getters are looked up by name, so a renamed getter fails here with
			// NoSuchMethodException.
			String clip = (String) SCAT3AdultNeurocognitiveAssessment.class.getMethod("get" + sections[i] + "VideoClipName").invoke(stored());
			assertTrue(sections[i] + ": " + clip, clip.endsWith("/" + stored().getSerialNumber() + "_Neuro_" + sections[i] + ".mp4"));
			assertEquals(Boolean.TRUE, SCAT3AdultNeurocognitiveAssessment.class.getMethod("get" + sections[i] + "HasVideo").invoke(stored()));
		}
	}

	@Test
	public void everySectionComparesOnlyWithABaselineAndRefusesWhenNeitherTestHasAClip() {
		BT_activity_host host = athletes();
		int[][] ids = {
				{ R.id.scat3_sac_orientation_button, R.id.neuroOrientationCompareVideoButton, R.id.neuroOrientationForwardButton },
				{ R.id.scat3_sac_immediate_memory_button, R.id.neuroImmediateMemoryCompareVideoButton, R.id.neuroImmediateMemoryForwardButton },
				{ R.id.scat3_sac_concentration_button, R.id.neuroConcentrationCompareVideoButton, R.id.neuroConcentrationForwardButton },
				{ R.id.scat3_sac_delayed_recall_button, R.id.neuroDelayedRecallCompareVideoButton, R.id.neuroDelayedRecallForwardButton },
				{ R.id.scat3_neck_exam_button, R.id.neuroNeckExamCompareVideoButton, R.id.neuroNeckExamForwardButton },
				{ R.id.scat3_bess_button, R.id.neuroBessExamCompareVideoButton, R.id.neuroBessExamForwardButton },
				{ R.id.scat3_tandem_gait_button, R.id.neuroTandemGaitCompareVideoButton, R.id.neuroTandemGaitForwardButton },
				{ R.id.scat3_coordination_button, R.id.neuroCoordinationCompareVideoButton, R.id.neuroCoordinationForwardButton } };
		// No baseline yet: Compare Video does nothing.
		toSummary(host, false);
		// Each row holds the section button, its Compare Video button and its Forward button.
		for (int[] step : ids) {
			BT_fragment screen = section(host, step[0]);
			AppDriver.click(screen.getView(), step[1]);
			// The click leaves the same fragment on screen and raises no alert.
			assertTrue(AppDriver.screen(host) == screen);
			assertEquals("", AppDriver.alert());
			AppDriver.click(screen.getView(), step[2]);
		}
		// A baseline is completed and then a new test started, so both exist with no clips.
		toSummary(host, true);
		AppDriver.open(host, TEST_MANAGER);
		toSummary(host, false);
		for (int[] step : ids) {
			BT_fragment screen = section(host, step[0]);
			AppDriver.click(screen.getView(), step[1]);
			// Now that a baseline exists but neither test has a clip, every section raises the
			// same refusal.
			assertTrue(screen.getClass().getSimpleName() + ": " + AppDriver.alert(), AppDriver.alert().contains(" - No Videos Available\nThere are no current Assessment or Baseline"));
			// The alert is dismissed before Forward leaves the section.
			ShadowDialog.getLatestDialog().dismiss();
			AppDriver.click(screen.getView(), step[2]);
		}
	}

	@Test
	public void everySectionInstructionGroupOpensOnTap() {
		BT_activity_host host = athletes();
		toSummary(host, false);
		// the first six sections, which have an instruction group
		for (int i = 0; i < 6; i++) {
			int[] step = SECTIONS[i];
			BT_fragment screen = section(host, step[0]);
			ExpandableListView list = (ExpandableListView) screen.getView().findViewById(step[1]);
			// Group 0 is the instruction group, and a tap on its view must expand it.
			list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
			assertTrue(screen.getClass().getSimpleName(), list.isGroupExpanded(0));
			AppDriver.click(screen.getView(), step[2]);
		}
	}

	@Test
	public void historyListsTheAthletesAssessmentsAndOpensTheSummary() {
		BT_activity_host host = athletes();
		toSummary(host, true);
		AppDriver.open(host, TEST_MANAGER);
		AppDriver.click(AppDriver.screen(host).getView(), R.id.viewTestHistoryButton);
		ExpandableListView list = (ExpandableListView) AppDriver.screen(host).getView().findViewById(R.id.neuroViewAthleteExpandableListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// Only one of the two athletes has an assessment, so the group with children is picked,
		// whatever order the list uses.
		int group = ((Group) adapter.getGroup(0)).children.isEmpty() ? 1 : 0;
		// The child label carries today's date in MM-dd-yyyy form.
		String date = new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date());
		assertEquals("SCAT3 Adult Neurocognitive Assessment " + date + " | Current SCAT3 Baseline Exam", adapter.getChild(group, 0));

		String listed = groups(list, R.id.neuroViewAthleteExpandableListView);
		// The delegate's assessment is cleared, so the summary must load the one the tapped row
		// names.
		altenor_appDelegate.getAppDelegate().setAssessment(null);
		adapter.getChildView(group, 0, true, null, list).performClick();
		AppDriver.settle();
		BT_fragment main = AppDriver.screen(host);
		assertTrue(main instanceof Neuro_mainTest);
		assertTrue(groups(main.getView(), R.id.neuroMainTestExpandableListView).contains(" | Current SCAT3 Baseline Exam\n"));
		// The scale score shows twice, 14 of 15 in both columns.
		assertTrue(AppDriver.texts(main.getView()).contains("14 of 15\n14 of 15\n"));
		// Back from the summary, the history lists the same athletes and assessments.
		host.getFragmentManager().popBackStack();
		AppDriver.settle();
		// The listing after going back must equal the one taken before the tap.
		assertEquals(listed, groups(AppDriver.screen(host).getView(), R.id.neuroViewAthleteExpandableListView));
	}

	@Test
	public void coordinationShowsItsOwnStoredAnswersNotTheConcentrationOnes() {
		BT_activity_host host = athletes();
		toSummary(host, false);
		BT_fragment concentration = section(host, R.id.scat3_sac_concentration_button);
		AppDriver.click(concentration.getView(), R.id.scat3_number1_yes_checkbox);
		AppDriver.click(concentration.getView(), R.id.scat3_number2_yes_checkbox);
		AppDriver.click(concentration.getView(), R.id.neuroConcentrationForwardButton);
		BT_fragment coordination = section(host, R.id.scat3_coordination_button);
		// Ticking two concentration boxes must leave both coordination boxes clear.
		assertEquals("false false", ticked(coordination, R.id.scat3_which_arm_yes_checkbox, R.id.scat3_finger_to_nose_yes_checkbox));
		AppDriver.click(coordination.getView(), R.id.scat3_which_arm_yes_checkbox);
		AppDriver.click(coordination.getView(), R.id.neuroCoordinationForwardButton);
		// Ticking only which arm leaves finger to nose unticked, so the score is 0.
		assertEquals(Integer.valueOf(0), stored().getCoordinationScore());
		// Opened again, it shows what was stored, and Forward without a tap keeps it.
		coordination = section(host, R.id.scat3_coordination_button);
		assertEquals("true false", ticked(coordination, R.id.scat3_which_arm_yes_checkbox, R.id.scat3_finger_to_nose_yes_checkbox));
		AppDriver.click(coordination.getView(), R.id.neuroCoordinationForwardButton);
		assertTrue(stored().getUpperArmTested());
		assertEquals(Integer.valueOf(0), stored().getCoordinationScore());
	}

	@Test
	public void backgroundIsStoredAndAnEmptyAgeStoresNothingAndKeepsTheForm() {
		BT_activity_host host = athletes();
		AppDriver.open(host, TEST_MANAGER);
		AppDriver.click(AppDriver.screen(host).getView(), R.id.addModifyBackgroundInfoButton);
		tapRow(AppDriver.screen(host), 0);
		BT_fragment form = AppDriver.screen(host);
		assertTrue(form instanceof Neuro_backgroundInfo);
		SCAT3NeurocognitiveBackground background = altenor_appDelegate.getAppDelegate().getBackground();
		String serial = background.getSerialNumber();
		// Opening the form already gives the athlete a stored background record.
		assertTrue(db().getSCAT3NeurocognitiveBackground(serial) != null);

		View view = form.getView();
		AppDriver.type(view, R.id.scat3AthleteNameEditText, "Sam Hill");
		AppDriver.type(view, R.id.scat3ExaminerNameEditText, "Dr Lee");
		AppDriver.type(view, R.id.scat3AthleteAgeEditText, "19");
		AppDriver.type(view, R.id.scat3YearsEducationEditText, "13");
		AppDriver.type(view, R.id.scat3NumberOfConcussionsEditText, "1");
		AppDriver.type(view, R.id.scat3LengthOfRecoveryEditText, "7");
		AppDriver.click(view, R.id.scat3HospitalizedYesCheckBox);
		AppDriver.click(view, R.id.neuroBackgroundInfoButton);
		// No assessment is loaded, so Forward goes back to the Test Manager.
		assertTrue(AppDriver.screen(host) instanceof Neuro_testManager);
		SCAT3NeurocognitiveBackground saved = db().getSCAT3NeurocognitiveBackground(serial);
		assertEquals("Sam Hill", saved.getAthleteName());
		assertEquals("Dr Lee", saved.getExaminerName());
		assertEquals(Integer.valueOf(19), saved.getAge());
		// The recovery length is stored as a Long and the age as an Integer.
		assertEquals(Long.valueOf(7), saved.getLengthOfRecovery());
		assertTrue(saved.getHospitalizedOrImaging());

		AppDriver.click(AppDriver.screen(host).getView(), R.id.addModifyBackgroundInfoButton);
		tapRow(AppDriver.screen(host), 0);
		view = AppDriver.screen(host).getView();
		assertEquals("Sam Hill", ((EditText) view.findViewById(R.id.scat3AthleteNameEditText)).getText().toString());
		// Clearing the name and the age makes the save fail: a toast shows, the form stays, and
		// the stored record keeps its earlier values.
		AppDriver.type(view, R.id.scat3AthleteNameEditText, "");
		AppDriver.type(view, R.id.scat3AthleteAgeEditText, "");
		AppDriver.click(view, R.id.neuroBackgroundInfoButton);
		assertEquals("Failed to save Background Information!  Please enter the numbers and try again.", AppDriver.toast());
		assertTrue(AppDriver.screen(host) instanceof Neuro_backgroundInfo);
		assertEquals("Sam Hill", db().getSCAT3NeurocognitiveBackground(serial).getAthleteName());
		assertEquals(Integer.valueOf(19), db().getSCAT3NeurocognitiveBackground(serial).getAge());
	}

	/** Each section's summary button, expandable list and Forward button, in the summary's order. */
	static final int[][] SECTIONS = {
			{ R.id.scat3_sac_orientation_button, R.id.neuroOrientationExpandableListView, R.id.neuroOrientationForwardButton },
			{ R.id.scat3_sac_immediate_memory_button, R.id.neuroImmediateMemoryExpandableListView, R.id.neuroImmediateMemoryForwardButton },
			{ R.id.scat3_sac_concentration_button, R.id.neuroConcentrationExpandableListView, R.id.neuroConcentrationForwardButton },
			{ R.id.scat3_sac_delayed_recall_button, R.id.neuroDelayedRecallExpandableListView, R.id.neuroDelayedRecallForwardButton },
			{ R.id.scat3_neck_exam_button, R.id.neuroNeckExamExpandableListView, R.id.neuroNeckExamForwardButton },
			{ R.id.scat3_bess_button, R.id.neuroBessExamExpandableListView, R.id.neuroBessExamForwardButton },
			{ R.id.scat3_tandem_gait_button, R.id.neuroTandemGaitExpandableListView, R.id.neuroTandemGaitForwardButton },
			{ R.id.scat3_coordination_button, R.id.neuroCoordinationExpandableListView, R.id.neuroCoordinationForwardButton } };

	/** A logged-in coach whose team has two athletes with impacts (the app's own sample packets). */
	static BT_activity_host athletes() {
		// home leaves the coach logged in; each feed sends one of the app's sample packets, so two
		// athletes get impacts.
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(HexParser.sampleData);
		AppDriver.feed(HexParser.sampleData4);
		return host;
	}

	/** Test Manager -> Start New (Baseline) Test -> the first athlete: the potential signs screen. */
	static BT_fragment start(BT_activity_host host, boolean baseline) {
		// start works from any screen, opening the manager only when it is not already shown.
		if (!(AppDriver.screen(host) instanceof Neuro_testManager)) {
			AppDriver.open(host, TEST_MANAGER);
		}
		AppDriver.click(AppDriver.screen(host).getView(), baseline ? R.id.neuroStartNewAdultBaselineTestButton : R.id.neuroStartNewAdultTestButton);
		// Row 0 is the first athlete, and the tap opens its potential signs screen.
		tapRow(AppDriver.screen(host), 0);
		return AppDriver.screen(host);
	}

	/** A test with no sign, GCS 14, Maddocks 5 and nothing else, up to its summary. */
	static BT_fragment toSummary(BT_activity_host host, boolean baseline) {
		// No sign is ticked, so Forward goes straight to the scale.
		AppDriver.click(start(host, baseline).getView(), R.id.neuroPotentialSignsForwardButton);
		View view = AppDriver.screen(host).getView();
		// Positions 3, 3, 5 score 14.
		pick(view, R.id.scat3_best_eye_spinner, 3);
		pick(view, R.id.scat3_best_verbal_spinner, 3);
		pick(view, R.id.scat3_best_motor_spinner, 5);
		AppDriver.click(view, R.id.neuroGCSForwardButton);
		view = AppDriver.screen(host).getView();
		// All five Maddocks answers are yes, scoring 5; the last entry is the Forward button, so
		// the loop ends by leaving the screen.
		int[] answers = { R.id.scat3_maddocks_question_1_yes_checkbox, R.id.scat3_maddocks_question_2_yes_checkbox, R.id.scat3_maddocks_question_3_yes_checkbox,
				R.id.scat3_maddocks_question_4_yes_checkbox, R.id.scat3_maddocks_question_5_yes_checkbox, R.id.neuroMaddocksForwardButton };
		for (int answer : answers) {
			AppDriver.click(view, answer);
		}
		// The symptom screen is passed with no symptom, which leads to the summary.
		AppDriver.click(AppDriver.screen(host).getView(), R.id.neuroSymptomForwardButton);
		return AppDriver.screen(host);
	}

	static BT_fragment section(BT_activity_host host, int button) {
		// Sections open only from the summary, so the helper checks for it first.
		assertTrue(AppDriver.screen(host) instanceof Neuro_mainTest);
		AppDriver.click(AppDriver.screen(host).getView(), button);
		return AppDriver.screen(host);
	}

	static String verdict(BT_activity_host host) {
		String all = groups(AppDriver.screen(host).getView(), R.id.neuroMainTestExpandableListView);
		// indexOf finds the newline before the verdict line and + 1 skips it, so the result starts
		// with "Athlete".
		return all.substring(all.indexOf("\nAthlete ") + 1);
	}

	/** Taps the video group (it opens the embedded camera), records, and taps it again (it closes the camera). */
	static void record(BT_activity_host host, BT_fragment screen, int listId) {
		ExpandableListView list = (ExpandableListView) screen.getView().findViewById(listId);
		// Group 1 is the video group, and the first tap opens the embedded camera fragment.
		list.performItemClick(list.getExpandableListAdapter().getGroupView(1, false, null, list), 1, 0);
		AppDriver.settle();
		Fragment camera = host.getFragmentManager().findFragmentByTag("cameraEmbeddedFragment");
		// The record button is the camera view's second child; its label switches from start to
		// stop when pressed.
		Button record = (Button) ((ViewGroup) camera.getView()).getChildAt(1);
		assertEquals("Start Recording", record.getText().toString());
		record.performClick();
		assertEquals("Stop Recording", record.getText().toString());
		// A second tap on the group closes the camera and removes its fragment.
		list.performItemClick(list.getExpandableListAdapter().getGroupView(1, false, null, list), 1, 0);
		AppDriver.settle();
		assertNull(host.getFragmentManager().findFragmentByTag("cameraEmbeddedFragment"));
	}

	static DatabaseAccessManager db() {
		return altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager();
	}

	static ArrayList<SCAT3AdultNeurocognitiveAssessment> all() {
		// An assessment must be on the delegate; this lists every stored assessment for its
		// serial.
		return db().getAdultNeurocognitiveAssessments(altenor_appDelegate.getAppDelegate().getAssessment().getSerialNumber());
	}

	/** The stored record of the assessment being worked on. */
	static SCAT3AdultNeurocognitiveAssessment stored() {
		SCAT3AdultNeurocognitiveAssessment current = altenor_appDelegate.getAppDelegate().getAssessment();
		for (SCAT3AdultNeurocognitiveAssessment one : all()) {
			// The baseline flag and the date taken pick one record among the athlete's
			// assessments; null means none matched.
			if (one.getIsBaseline() == current.getIsBaseline() && one.getDateTaken().equals(current.getDateTaken())) {
				return one;
			}
		}
		return null;
	}

	static void tapRow(BT_fragment screen, int position) {
		ListView list = (ListView) screen.getView().findViewById(R.id.listView);
		// performItemClick needs a row view, position and id, so the view is built from the
		// adapter.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		// Settling lets the screen change caused by the tap run.
		AppDriver.settle();
	}

	/** Whether each box is ticked, separated by spaces. */
	static String ticked(BT_fragment screen, int... boxes) {
		String all = "";
		for (int box : boxes) {
			// Gives, for example, "true false".
			all += (all.isEmpty() ? "" : " ") + ((CheckBox) screen.getView().findViewById(box)).isChecked();
		}
		return all;
	}

	static void pick(View view, int spinnerId, int position) {
		((Spinner) view.findViewById(spinnerId)).setSelection(position);
		// Settling lets the selection reach the screen before the caller reads or clicks.
		AppDriver.settle();
	}

	/** Each group's title and children, one per line. */
	static String groups(View view, int listId) {
		ExpandableListAdapter adapter = ((ExpandableListView) view.findViewById(listId)).getExpandableListAdapter();
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Group's title and children fields are read directly, and every line ends in '\n'.
			all.append(((Group) adapter.getGroup(i)).title).append('\n');
			for (String child : ((Group) adapter.getGroup(i)).children) {
				all.append(child).append('\n');
			}
		}
		return all.toString();
	}
}
