/*
 * Shows the Maddocks questions as five yes/no checkbox pairs and keeps each pair bound to one
 * boolean on the assessment shared through the app delegate. onCreateView fetches that assessment,
 * fills an expandable header list, seeds every checkbox and the free-text box from it, and wires
 * listeners that write each tap straight back to the assessment. It also takes the first entry of
 * the screen JSON's childItems as the next screen. The forward button calls continueTest, which
 * counts the true answers into the Maddocks score, copies the typed text, stores the assessment
 * and loads the next screen.
 */
package com.altenor;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * screenData and loadScreenObject are inherited from BT_fragment, since neither is declared here.
 */
public class Neuro_viewMaddocksScore extends BT_fragment
{
    /**
     * Built from the first childItems entry in onCreateView and left null when that array is
     * missing or empty; continueTest then falls back to its fixed item.
     */
    private BT_item nextScreenItem;
    /**
     * The same object the app delegate holds, so listener writes change the delegate's assessment
     * directly; it is re-fetched in onResume.
     */
    private SCAT3AdultNeurocognitiveAssessment assessment;
    private Button neuroForwardButton;
    private EditText maddocksWhatHappenedEditText;
    /**
     * Each Yes/No pair mirrors one assessment boolean: Yes is checked exactly when the value is
     * true, and No shows the inverse.
     */
    private CheckBox maddocksQ1YesCheckBox;
    private CheckBox maddocksQ1NoCheckBox;
    private CheckBox maddocksQ2YesCheckBox;
    private CheckBox maddocksQ2NoCheckBox;
    private CheckBox maddocksQ3YesCheckBox;
    private CheckBox maddocksQ3NoCheckBox;
    private CheckBox maddocksQ4YesCheckBox;
    private CheckBox maddocksQ4NoCheckBox;
    private CheckBox maddocksQ5YesCheckBox;
    private CheckBox maddocksQ5NoCheckBox;

    /**
     * Inflate the layout for this fragment
     *
     * @param inflater           Inflate with this LayoutInflater
     * @param container          The parent view of the inflated layout
     * @param savedInstanceState The current state
     * @return thisScreensView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        altenor_appDelegate.rootApp.getCurrentScreenData();
        // Must run before the checkboxes are seeded, because every setChecked below reads from
        // this object.
        assessment = altenor_appDelegate.getAppDelegate().getAssessment();
        View thisScreensView = inflater.inflate(R.layout.neuro_maddocks_score, container, false);

        // Replaces this screen's JSON with the copy registered under the same item id, so the
        // childItems lookup further down reads that copy.
        screenData.setJsonObject(altenor_appDelegate.rootApp
                .getScreenDataByItemId(screenData.getItemId()).getJsonObject());

        ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroMaddocksExpandableListView);
        // Keys 0 and 1 put the two header groups in the adapter in this order, each with a single
        // child string.
        SparseArray<Group> groups = new SparseArray<>();

        // Create group items.
        String label1 = getActivity().getString(R.string.scat3_maddocks);
        String value1 = getActivity().getString(R.string.scat3_maddocks_disclaimer);
        String label2 = getActivity().getString(R.string.scat3_maddocks_intro);
        String value2 = getActivity().getString(R.string.scat3_maddocks_sub);


        // Add items to the group.
        Group group1 = new Group(label1);
        group1.children.add(value1);
        groups.append(0, group1);

        Group group2 = new Group(label2);
        group2.children.add(value2);
        groups.append(1, group2);

        ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);

        listView.setAdapter(expandableAdapter);

        maddocksQ1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_1_yes_checkbox);
        // Seeding example: if getWhatVenue() returns false, Yes starts unchecked and No starts
        // checked.
        maddocksQ1YesCheckBox.setChecked(assessment.getWhatVenue());

        maddocksQ1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_1_no_checkbox);
        maddocksQ1NoCheckBox.setChecked(!assessment.getWhatVenue());

        // A CheckBox toggles itself before its click listener runs, so isChecked() is already the
        // new state. Example: Yes off, tap, Yes on, No set off, setWhatVenue(true); tapping again
        // reverses all three.
        maddocksQ1YesCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // setChecked from code does not fire the other box's click listener, so the two
                // listeners cannot trigger each other.
                maddocksQ1NoCheckBox.setChecked(!maddocksQ1YesCheckBox.isChecked());
                assessment.setWhatVenue(maddocksQ1YesCheckBox.isChecked());
            }
        });

        // The No box stores the inverse of its own state, so either box of the pair leaves the
        // assessment consistent with Yes.
        maddocksQ1NoCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ1YesCheckBox.setChecked(!maddocksQ1NoCheckBox.isChecked());
                assessment.setWhatVenue(!maddocksQ1NoCheckBox.isChecked());
            }
        });

        // Same paired pattern as question 1, bound to the which-period boolean.
        maddocksQ2YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_2_yes_checkbox);
        maddocksQ2YesCheckBox.setChecked(assessment.getWhichPeriod());

        maddocksQ2NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_2_no_checkbox);
        maddocksQ2NoCheckBox.setChecked(!assessment.getWhichPeriod());

        maddocksQ2YesCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ2NoCheckBox.setChecked(!maddocksQ2YesCheckBox.isChecked());
                assessment.setWhichPeriod(maddocksQ2YesCheckBox.isChecked());
            }
        });

        maddocksQ2NoCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ2YesCheckBox.setChecked(!maddocksQ2NoCheckBox.isChecked());
                assessment.setWhichPeriod(!maddocksQ2NoCheckBox.isChecked());
            }
        });

        // Same paired pattern, bound to the who-scored-last boolean.
        maddocksQ3YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_3_yes_checkbox);
        maddocksQ3YesCheckBox.setChecked(assessment.getWhoScoredLast());

        maddocksQ3NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_3_no_checkbox);
        maddocksQ3NoCheckBox.setChecked(!assessment.getWhoScoredLast());

        maddocksQ3YesCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ3NoCheckBox.setChecked(!maddocksQ3YesCheckBox.isChecked());
                assessment.setWhoScoredLast(maddocksQ3YesCheckBox.isChecked());
            }
        });

        maddocksQ3NoCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ3YesCheckBox.setChecked(!maddocksQ3NoCheckBox.isChecked());
                assessment.setWhoScoredLast(!maddocksQ3NoCheckBox.isChecked());
            }
        });

        // Same paired pattern, bound to the team-last-week boolean.
        maddocksQ4YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_4_yes_checkbox);
        maddocksQ4YesCheckBox.setChecked(assessment.getWhatTeamLastWeek());

        maddocksQ4NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_4_no_checkbox);
        maddocksQ4NoCheckBox.setChecked(!assessment.getWhatTeamLastWeek());

        maddocksQ4YesCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ4NoCheckBox.setChecked(!maddocksQ4YesCheckBox.isChecked());
                assessment.setWhatTeamLastWeek(maddocksQ4YesCheckBox.isChecked());
            }
        });

        maddocksQ4NoCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ4YesCheckBox.setChecked(!maddocksQ4NoCheckBox.isChecked());
                assessment.setWhatTeamLastWeek(!maddocksQ4NoCheckBox.isChecked());
            }
        });

        // Same paired pattern, bound to the win-last-week boolean.
        maddocksQ5YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_5_yes_checkbox);
        maddocksQ5YesCheckBox.setChecked(assessment.getDidYouWinLastWeek());

        maddocksQ5NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_5_no_checkbox);
        maddocksQ5NoCheckBox.setChecked(!assessment.getDidYouWinLastWeek());

        maddocksQ5YesCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ5NoCheckBox.setChecked(!maddocksQ5YesCheckBox.isChecked());
                assessment.setDidYouWinLastWeek(maddocksQ5YesCheckBox.isChecked());
            }
        });

        maddocksQ5NoCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                maddocksQ5YesCheckBox.setChecked(!maddocksQ5NoCheckBox.isChecked());
                assessment.setDidYouWinLastWeek(!maddocksQ5NoCheckBox.isChecked());
            }
        });

        maddocksWhatHappenedEditText = (EditText) thisScreensView.findViewById(R.id.scat3WhatHappenedEditText);
        // The text is only seeded here; edits reach the assessment when saveTest or continueTest
        // reads the box, not on each keystroke.
        maddocksWhatHappenedEditText.setText(assessment.getWhatHappened());

        neuroForwardButton = (Button) thisScreensView
                .findViewById(R.id.neuroMaddocksForwardButton);

        neuroForwardButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                continueTest();
            }
        });

        // Stays null unless the screen JSON has a childItems array.
        JSONArray items = null;
        try
        {

            if (screenData.getJsonObject().has("childItems"))
            {
                items = screenData.getJsonObject().getJSONArray("childItems");
            }
            // Only the first child item is used; any further entries are ignored.
            if (items != null && items.length() >= 1)
            {
                JSONObject tmpJson = items.getJSONObject(0);
                BT_item tmpItem = new BT_item();

                if (tmpJson.has("itemId"))
                {
                    tmpItem.setItemId(tmpJson.getString("itemId"));
                }

                if (tmpJson.has("itemType"))
                {
                    tmpItem.setItemType(tmpJson.getString("itemType"));
                }

                tmpItem.setJsonObject(tmpJson);
                // The assessment is handed back to the delegate only on this path, before the next
                // screen item is set.
                altenor_appDelegate.getAppDelegate().setAssessment(assessment);
                this.nextScreenItem = tmpItem;
            }
        }
        catch (Exception e)
        {
            // A JSON error is logged and the view is still returned, with nextScreenItem left
            // null.
            altenor_appDelegate.writeException(e);
        }
        return thisScreensView;
    }

    @Override
    public void onResume()
    {
        // After the re-fetch, the listeners write to whatever object the delegate now holds, but
        // the checkboxes are not re-seeded from it.
        super.onResume();
        altenor_appDelegate.rootApp.getCurrentScreenData();
        assessment = altenor_appDelegate.getAppDelegate().getAssessment();
    }

    /**
     * Saves the typed text and the assessment without recomputing the Maddocks score, which only
     * continueTest sets.
     */
    protected void saveTest()
    {
        try
        {
            String whatHappened = maddocksWhatHappenedEditText.getText().toString();
            assessment.setWhatHappened(whatHappened);
            altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
        }
        catch (Exception e)
        {
            altenor_appDelegate.writeException(e);
        }
    }

    /**
     * Builds a fixed fallback item with a set id, nickname and type. When a next screen item
     * exists, its JSON is copied onto the fallback.
     */
    protected void continueTest()
    {
        BT_item tapScreenLoadObject = new BT_item();
        String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
        String tapScreenWithNickname = "Main Test";
        String tapScreenWithType = "Neuro_mainTest";
        tapScreenLoadObject.setItemId(tapScreenWithItemId);
        tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
        tapScreenLoadObject.setItemType(tapScreenWithType);
        if (nextScreenItem != null)
        {
            tapScreenLoadObject.setJsonObject(nextScreenItem.getJsonObject());
        }
        altenor_appDelegate.getAppDelegate().setAssessment(assessment);
        if (tapScreenLoadObject != null)
        {
            try
            {
                // Score ranges from 0 to 5, one point per true answer. Example: venue, period and
                // who-scored-last true, the other two false, gives 3.
                int maddocksScore = 0;
                if (assessment.getWhatVenue() == true)
                {
                    maddocksScore++;
                }
                if (assessment.getWhichPeriod() == true)
                {
                    maddocksScore++;
                }
                if (assessment.getWhoScoredLast() == true)
                {
                    maddocksScore++;
                }
                if (assessment.getWhatTeamLastWeek() == true)
                {
                    maddocksScore++;
                }
                if (assessment.getDidYouWinLastWeek() == true)
                {
                    maddocksScore++;
                }
                assessment.setMaddocksScore(maddocksScore);
                // The typed text is read here so it is stored in the same storeUpdate call as the
                // score.
                String whatHappened = maddocksWhatHappenedEditText.getText().toString();
                assessment.setWhatHappened(whatHappened);
                altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
            }
            catch (Exception e)
            {
                // A failure while scoring or storing is logged, but navigation below still
                // happens.
                altenor_appDelegate.writeException(e);
            }
            // The first argument is nextScreenItem when present, otherwise the fallback; the
            // second argument is always the fallback.
            loadScreenObject(nextScreenItem != null ? nextScreenItem : tapScreenLoadObject, tapScreenLoadObject);
        }
    }


}
