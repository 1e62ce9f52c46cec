package com.altenor;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the potential signs screen. It shows each sign as a pair of checkboxes backed by
 * one boolean on the shared assessment, plus two duration spinners. Answers are written into the
 * assessment as soon as the user changes them.
 */
public class Neuro_viewPotentialSigns extends BT_fragment
{

    
    //These are the yes/no checkboxes for the potential signs on this screen.
    private CheckBox neuroLOCYesCheckBox, neuroLOCNoCheckBox, balanceYesCheckBox, balanceNoCheckBox,
    disorientationYesCheckBox, disorientationNoCheckBox, neuroLOMYesCheckBox, neuroLOMNoCheckBox,
    beforeInjuryCheckBox, afterInjuryCheckBox, blankLookYesCheckBox, blankLookNoCheckBox,
    facialInjuryYesCheckBox, facialInjuryNoCheckBox;
    
    private Spinner locHowLongSpinner, lomHowLongSpinner;
    private ArrayList<Long> locHowLongSpinnerValues, lomHowLongSpinnerValues;
    
    //This is the button for moving forward in the test.
    private Button neuroForwardButton;
    
    //This is the test object that will be created and filled within this page.
    private SCAT3AdultNeurocognitiveAssessment assessment;
    
    private BT_item nextScreenItem;
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        altenor_appDelegate.rootApp.getCurrentScreenData();
        // Every checkbox and spinner below is initialised from this object, so it must be fetched
        // before the views are set up and must not be null here.
        assessment = altenor_appDelegate.getAppDelegate().getAssessment();
        
        // Gets a handle on the View that will be returned.
        View thisScreensView = inflater.inflate(R.layout.neuro_potential_signs, container, false);
        
        //Fill the screen data (context) with the current item.
        BT_item currentScreenItem = altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId());
        // Copies this screen's configuration JSON into screenData, so the childItems lookup
        // further down reads this screen's own children.
        screenData.setJsonObject(currentScreenItem.getJsonObject());
        
        // Expandable listview
        ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroPotentialSignsExpandableListView);
        // Holds a single group under key 0: the title, with the instruction text as its only child
        // row.
        SparseArray<Group> groups = new SparseArray<Group>();
        
        String neuroPotentialSignsTitle = getActivity().getString(com.altenor.R.string.scat3_potential_signs);
        String neuroPotentialSignsText = getActivity().getString(com.altenor.R.string.scat3_potential_signs_instruction);
        Group com_altenor_neuroPotentialSignsGroup = new Group(neuroPotentialSignsTitle);
        com_altenor_neuroPotentialSignsGroup.children.add(neuroPotentialSignsText);
        
        groups.append(0, com_altenor_neuroPotentialSignsGroup);
        
        // The adapter receives the group array already filled, so the group must be appended
        // before this line.
        ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);
        listView.setAdapter(expandableAdapter);
        
        //LOC yes checkbox.
        neuroLOCYesCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_loss_of_consciousness_yes_checkbox);
        // The No box is initialised to the opposite value, so exactly one box of each pair starts
        // checked.
        neuroLOCYesCheckBox.setChecked(assessment.getLossOfConsciousness());
        
        //LOC No Checkbox.
        neuroLOCNoCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_loss_of_consciousness_no_checkbox);
        neuroLOCNoCheckBox.setChecked(!assessment.getLossOfConsciousness());
        
        //Set an onclick listener for the yes/no checkboxes and have them behave like a toggle button
        neuroLOCYesCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time onClick runs, the tapped box has already toggled itself. Setting the
                // partner to its inverse keeps the pair exclusive, so tapping a checked box flips
                // the answer rather than leaving both unchecked. For example, with Yes checked,
                // tapping Yes gives Yes off, No on, and false stored.
                neuroLOCNoCheckBox.setChecked(!neuroLOCYesCheckBox.isChecked());
                assessment.setLossOfConsciousness(neuroLOCYesCheckBox.isChecked());
                
            }
        });
        
        neuroLOCNoCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                neuroLOCYesCheckBox.setChecked(!neuroLOCNoCheckBox.isChecked());
                // The No box's state is inverted so the assessment always stores the Yes meaning:
                // No checked means false.
                assessment.setLossOfConsciousness(!neuroLOCNoCheckBox.isChecked());
                
            }
        });
        
        //Balance yes checkbox.
        balanceYesCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_balance_yes_checkbox);
        // Same pairing rule as the pair above: No is always the complement of Yes.
        balanceYesCheckBox.setChecked(assessment.getBalanceMotorIncoordination());
        
        //Balance no Checkbox.
        balanceNoCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_balance_no_checkbox);
        balanceNoCheckBox.setChecked(!assessment.getBalanceMotorIncoordination());
        
        //Set an onclick listener for the yes/no checkboxes and have them behave like a toggle button
        balanceYesCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                balanceNoCheckBox.setChecked(!balanceYesCheckBox.isChecked());
                assessment.setBalanceMotorIncoordination(balanceYesCheckBox.isChecked());
                
            }
        });
        
        balanceNoCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                balanceYesCheckBox.setChecked(!balanceNoCheckBox.isChecked());
                assessment.setBalanceMotorIncoordination(!balanceNoCheckBox.isChecked());
                
            }
        });
        
        //disorientation Yes checkbox.
        disorientationYesCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_disorientation_yes_checkbox);
        disorientationYesCheckBox.setChecked(assessment.getDisorientationConfusion());
        
        //disorientation no Checkbox.
        disorientationNoCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_disorientation_no_checkbox);
        disorientationNoCheckBox.setChecked(!assessment.getDisorientationConfusion());
        
        //Set an onclick listener for the yes/no checkboxes and have them behave like a toggle button
        disorientationYesCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                disorientationNoCheckBox.setChecked(!disorientationYesCheckBox.isChecked());
                assessment.setDisorientationConfusion(disorientationYesCheckBox.isChecked());
            }
        });
        
        disorientationNoCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                disorientationYesCheckBox.setChecked(!disorientationNoCheckBox.isChecked());
                assessment.setDisorientationConfusion(!disorientationNoCheckBox.isChecked());
                
            }
        });
        
        //LOM yes checkbox.
        neuroLOMYesCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_loss_of_memory_yes_checkbox);
        neuroLOMYesCheckBox.setChecked(assessment.getLossOfMemory());
        
        //LOM No Checkbox.
        neuroLOMNoCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_loss_of_memory_no_checkbox);
        neuroLOMNoCheckBox.setChecked(!assessment.getLossOfMemory());
        
        //Set an onclick listener for the yes/no checkboxes and have them behave like a toggle button
        neuroLOMYesCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                neuroLOMNoCheckBox.setChecked(!neuroLOMYesCheckBox.isChecked());
                assessment.setLossOfMemory(neuroLOMYesCheckBox.isChecked());
                
            }
        });
        
        neuroLOMNoCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                neuroLOMYesCheckBox.setChecked(!neuroLOMNoCheckBox.isChecked());
                assessment.setLossOfMemory(!neuroLOMNoCheckBox.isChecked());
                
            }
        });
        
        //Pre injury LOM checkbox.
        beforeInjuryCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_loss_of_memory_before_after_yes_checkbox);
        // Here true means the before box is checked and false means the after box is checked. The
        // pair cannot express neither.
        beforeInjuryCheckBox.setChecked(assessment.getbeforeAfterInjuryLom());
        
        //Post injury LOM Checkbox.
        afterInjuryCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_loss_of_memory_before_after_no_checkbox);
        afterInjuryCheckBox.setChecked(!assessment.getbeforeAfterInjuryLom());
        
        //Set an onclick listener for the before/after checkboxes and have them behave like a toggle button
        beforeInjuryCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                afterInjuryCheckBox.setChecked(!beforeInjuryCheckBox.isChecked());
                // Whichever box is tapped, the stored flag ends up equal to the before box's
                // state.
                assessment.setbeforeAfterInjuryLom(beforeInjuryCheckBox.isChecked());
                
            }
        });
        
        afterInjuryCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                beforeInjuryCheckBox.setChecked(!afterInjuryCheckBox.isChecked());
                assessment.setbeforeAfterInjuryLom(!afterInjuryCheckBox.isChecked());
            }});
        
        //blank yes checkbox.
        blankLookYesCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_blank_look_yes_checkbox);
        blankLookYesCheckBox.setChecked(assessment.getBlankLook());
        
        //blank No Checkbox.
        blankLookNoCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_blank_look_no_checkbox);
        blankLookNoCheckBox.setChecked(!assessment.getBlankLook());
        
        //Set an onclick listener for the yes/no checkboxes and have them behave like a toggle button
        blankLookYesCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blankLookNoCheckBox.setChecked(!blankLookYesCheckBox.isChecked());
                assessment.setBlankLook(blankLookYesCheckBox.isChecked());
                
            }
        });
        
        blankLookNoCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blankLookYesCheckBox.setChecked(!blankLookNoCheckBox.isChecked());
                assessment.setBlankLook(!blankLookNoCheckBox.isChecked());
                
            }
        });
        
        //Facial injury yes checkbox.
        facialInjuryYesCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_facial_injury_yes_checkbox);
        facialInjuryYesCheckBox.setChecked(assessment.getVisibleFacialInjury());
        
        //Facial Injury No Checkbox.
        facialInjuryNoCheckBox = (CheckBox)thisScreensView.findViewById(com.altenor.R.id.scat3_facial_injury_no_checkbox);
        facialInjuryNoCheckBox.setChecked(!assessment.getVisibleFacialInjury());
        
        //Set an onclick listener for the yes/no checkboxes and have them behave like a toggle button
        facialInjuryYesCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                facialInjuryNoCheckBox.setChecked(!facialInjuryYesCheckBox.isChecked());
                assessment.setVisibleFacialInjury(facialInjuryYesCheckBox.isChecked());
                
            }
        });
        
        facialInjuryNoCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                facialInjuryYesCheckBox.setChecked(!facialInjuryNoCheckBox.isChecked());
                assessment.setVisibleFacialInjury(!facialInjuryNoCheckBox.isChecked());
                
            }
        });
        
        //Initialize the length of LOC spinner
        locHowLongSpinner = (Spinner)thisScreensView.findViewById(R.id.scat3_loss_of_consciousness_length_spinner);
        // The choices are 0 to 10 in ascending order, so a value's list index equals the value
        // itself. For example, a stored 4 selects position 4.
        locHowLongSpinnerValues = new ArrayList<Long>();
        
        //Initialize the LOC length spinner with data.
        locHowLongSpinnerValues.add(Long.valueOf(0));
        locHowLongSpinnerValues.add(Long.valueOf(1));
        locHowLongSpinnerValues.add(Long.valueOf(2));
        locHowLongSpinnerValues.add(Long.valueOf(3));
        locHowLongSpinnerValues.add(Long.valueOf(4));
        locHowLongSpinnerValues.add(Long.valueOf(5));
        locHowLongSpinnerValues.add(Long.valueOf(6));
        locHowLongSpinnerValues.add(Long.valueOf(7));
        locHowLongSpinnerValues.add(Long.valueOf(8));
        locHowLongSpinnerValues.add(Long.valueOf(9));
        locHowLongSpinnerValues.add(Long.valueOf(10));
        
        // The adapter starts empty and is filled in the loop below, in list order, so adapter
        // positions match list indexes.
        ArrayAdapter<Long> adapter = new ArrayAdapter<Long>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        //Starting Spinner position is 0.  This needs to change depending on the value in the assessment.
        int startingSpinnerPosition = 0;
        
        Long tmpValue;
        
        // Long.equals compares values, not references. If nothing matches, including a stored
        // value above 10 or a null one, the starting position stays 0.
        for (int i =0; i<locHowLongSpinnerValues.size(); i++)
        {
            tmpValue = locHowLongSpinnerValues.get(i);
            adapter.add(tmpValue);
            if(tmpValue.equals(assessment.gethowLongLoc()))
                startingSpinnerPosition = i;
        }
        locHowLongSpinner.setAdapter(adapter);
        // The selection is set before the listener is attached. The spinner still reports its
        // selection once it is laid out, so a stored value with no match ends up written back as
        // 0.
        locHowLongSpinner.setSelection(startingSpinnerPosition);
        
        locHowLongSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // The value is recovered by parsing the selected item's text. This relies on every
                // item being a Long whose text is plain digits.
                Long value = Long.parseLong(locHowLongSpinner.getSelectedItem().toString());
                // The guard lets a spinner event that fires without an assessment do nothing
                // instead of throwing.
                if (assessment != null)
                    assessment.sethowLongLoc(value);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        //Initialize the length of LOM spinner
        lomHowLongSpinner = (Spinner)thisScreensView.findViewById(R.id.scat3_loss_of_memory_length_spinner);
        lomHowLongSpinnerValues = new ArrayList<Long>();
        
        //Initialize the LOM length spinner with data.
        lomHowLongSpinnerValues.add(Long.valueOf(0));
        lomHowLongSpinnerValues.add(Long.valueOf(1));
        lomHowLongSpinnerValues.add(Long.valueOf(2));
        lomHowLongSpinnerValues.add(Long.valueOf(3));
        lomHowLongSpinnerValues.add(Long.valueOf(4));
        lomHowLongSpinnerValues.add(Long.valueOf(5));
        lomHowLongSpinnerValues.add(Long.valueOf(6));
        lomHowLongSpinnerValues.add(Long.valueOf(7));
        lomHowLongSpinnerValues.add(Long.valueOf(8));
        lomHowLongSpinnerValues.add(Long.valueOf(9));
        lomHowLongSpinnerValues.add(Long.valueOf(10));
        
        // A fresh adapter is needed here. The previous one stays attached to the LOC spinner, so
        // reusing it would mix the two lists.
        adapter = new ArrayAdapter<Long>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        //Starting Spinner position is 0.  This needs to change depending on the value in the assessment.
        startingSpinnerPosition = 0;

        for (int i =0; i<lomHowLongSpinnerValues.size(); i++)
        {
            tmpValue = lomHowLongSpinnerValues.get(i);
            adapter.add(tmpValue);
            if(tmpValue.equals(assessment.gethowLongLom()))
                startingSpinnerPosition = i;
        }
        lomHowLongSpinner.setAdapter(adapter);
        lomHowLongSpinner.setSelection(startingSpinnerPosition);
        
        lomHowLongSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // Same parsing rule as the LOC spinner: the item text must be plain digits.
                Long value = Long.parseLong(lomHowLongSpinner.getSelectedItem().toString());
                if (assessment != null)
                    assessment.sethowLongLom(value);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        //Button that moves us to the next screen.
        neuroForwardButton = (Button)thisScreensView.findViewById(com.altenor.R.id.neuroPotentialSignsForwardButton);
        //Set up the screen forward button to load the next screen.
        neuroForwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Store the user response when the next button is tapped.
                continueTest();
            }});
        
        
        //Set the next screen item - so it is ready to go when the screen button is tapped.
        //Load the child item of the current screen, so it is ready when we 'tap next'.
        JSONArray tmpChildItems = null;
        
        try
        {
            // childItems is optional. Without it, nextScreenItem is never set.
            if (screenData.getJsonObject().has("childItems"))
                tmpChildItems = screenData.getJsonObject().getJSONArray("childItems");
            
            //For this application, each item should have one child.
            if ((tmpChildItems != null) && (tmpChildItems.length()>=1))
            {
                // Only the first child is used. Any further children are ignored.
                JSONObject tmpJson = tmpChildItems.getJSONObject(0);
                BT_item tmpItem = new BT_item();
                if (tmpJson.has("itemId"))
                    tmpItem.setItemId(tmpJson.getString("itemId"));
                if (tmpJson.has("itemType"))
                    tmpItem.setItemType(tmpJson.getString("itemType"));
                //set the json for the item
                tmpItem.setJsonObject(tmpJson);
                // Hands the assessment back to the delegate so the next screen reads the same
                // object.
                altenor_appDelegate.getAppDelegate().setAssessment(assessment);
                nextScreenItem = tmpItem;
                
            }
        }
        catch (Exception e)
        {
            // JSON errors are only logged. The view is still returned, and nextScreenItem keeps
            // whatever value it had before.
            altenor_appDelegate.writeException(e);
        }
        
        
        
        return thisScreensView;
    }
    
    
    /** Called when the fragment is visible to the user and actively running. */
    @Override
    public void onResume()
    {
        super.onResume();
        
        altenor_appDelegate.rootApp.getCurrentScreenData();
        // The click and spinner listeners read the field rather than a captured copy. Refreshing
        // it here makes later answers go into whatever assessment the delegate holds now.
        assessment = altenor_appDelegate.getAppDelegate().getAssessment();

    }
    
    /**Method for saving the current test in progress to the database.
     *
     */
    protected void saveTest()
    {

        try {
            // Failures are logged, not rethrown, so callers get no indication that the save did
            // not happen.
            altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
        }
        catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
    }
    
    /**Method for continuing the test.
     * This will be responsible for storing the results of this screen/test and loading the next screen/test.
     *
     */
    protected void continueTest()
    {
        
        //The next screen data object - pass along the parent of the next screen container.
        BT_item tapScreenLoadObject = new BT_item();
        // The load object always describes this same fixed target screen. Only its JSON is taken
        // from this screen's child item.
        String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
        String tapScreenWithNickname = "Main Test";
        String tapScreenWithType = "Neuro_mainTest";
        
        tapScreenLoadObject.setItemId(tapScreenWithItemId);
        tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
        tapScreenLoadObject.setItemType(tapScreenWithType);
        //set the json for the item
        if (nextScreenItem != null)
            tapScreenLoadObject.setJsonObject(nextScreenItem.getJsonObject());
        //Set the assessment as the singleton assessment.
        altenor_appDelegate.getAppDelegate().setAssessment(assessment);
        
        if (tapScreenLoadObject != null)
        {
            try
            {
                // The flag is true when any of the six Yes answers is set. The before/after choice
                // and the two durations do not count. For example, only blank look Yes gives true,
                // and all No gives false.
                Boolean potentialSigns = false;
                //Determine what needs to be stored.
                if ((assessment.getLossOfConsciousness()))
                    potentialSigns = true;
                if (assessment.getBalanceMotorIncoordination())
                    potentialSigns = true;
                if (assessment.getDisorientationConfusion())
                    potentialSigns = true;
                if (assessment.getLossOfMemory())
                    potentialSigns = true;
                if (assessment.getBlankLook())
                    potentialSigns = true;
                if (assessment.getVisibleFacialInjury())
                    potentialSigns = true;
                assessment.setPotentialSignsOfConcussion(potentialSigns);
                // The assessment is stored before moving on. If storing fails, the error is logged
                // and the next screen still loads.
                altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
            }
            catch (Exception e)
            {
                altenor_appDelegate.writeException(e);
            }
            //Load the next screen.
            loadScreenObject(nextScreenItem != null ? nextScreenItem : tapScreenLoadObject, tapScreenLoadObject);
        }
    }
    
}
