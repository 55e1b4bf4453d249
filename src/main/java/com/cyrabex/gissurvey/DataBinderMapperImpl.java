/*
 * Resolves inflated layouts to their generated binding classes and back. A layout resource id is
 * first turned into a local index from 1 to 27 through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder
 * then switches on that index, checks the root view's tag against the tag string expected for that
 * layout, and constructs the matching binding. getLayoutId goes the other way, from a tag string
 * through InnerLayoutIdLookup to a layout resource id, and convertBrIdToString turns a binding
 * variable id into its name. All lookup tables are static, filled once during class initialization
 * and only read afterwards.
 */
package com.cyrabex.gissurvey;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyrabex.gissurvey.databinding.ActivityAuthSigninBindingImpl;
import com.cyrabex.gissurvey.databinding.ActivityAuthSignupBindingImpl;
import com.cyrabex.gissurvey.databinding.ActivityProfileBindingImpl;
import com.cyrabex.gissurvey.databinding.ActivitySplashBindingImpl;
import com.cyrabex.gissurvey.databinding.ActivitySurveyDetailsBindingImpl;
import com.cyrabex.gissurvey.databinding.ActivitySurveyMapBindingImpl;
import com.cyrabex.gissurvey.databinding.DialogSurveyCircuitAddBindingImpl;
import com.cyrabex.gissurvey.databinding.DialogSurveyCircuitViewBindingImpl;
import com.cyrabex.gissurvey.databinding.DialogSurveyFeederDetailsAddBindingImpl;
import com.cyrabex.gissurvey.databinding.DialogSurveyMaterialSelectBindingImpl;
import com.cyrabex.gissurvey.databinding.DialogSurveyPoleAddBindingImpl;
import com.cyrabex.gissurvey.databinding.DialogSurveyPoleViewBindingImpl;
import com.cyrabex.gissurvey.databinding.DialogSurveyScheduleAddBindingImpl;
import com.cyrabex.gissurvey.databinding.DialogSurveySubstationAddBindingImpl;
import com.cyrabex.gissurvey.databinding.FragmentDashStatsBindingImpl;
import com.cyrabex.gissurvey.databinding.FragmentProfileEditBindingImpl;
import com.cyrabex.gissurvey.databinding.FragmentProfileViewBindingImpl;
import com.cyrabex.gissurvey.databinding.FragmentSurveyListBindingImpl;
import com.cyrabex.gissurvey.databinding.ItemMapComponentButtonBindingImpl;
import com.cyrabex.gissurvey.databinding.LayoutMarkerPoleBindingImpl;
import com.cyrabex.gissurvey.databinding.RowCircuitScheduleViewBindingImpl;
import com.cyrabex.gissurvey.databinding.RowMaterialAccessoryBindingImpl;
import com.cyrabex.gissurvey.databinding.RowMaterialBindingImpl;
import com.cyrabex.gissurvey.databinding.RowRemarkBindingImpl;
import com.cyrabex.gissurvey.databinding.RowSurveyBindingImpl;
import com.cyrabex.gissurvey.databinding.RowSurveyCircuitAddBindingImpl;
import com.cyrabex.gissurvey.databinding.RowSurveyMaterialBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for this module's 27 binding layouts. Any layout it does not know yields null or 0 rather
 * than an error, and collectDependencies adds a second mapper to the lookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indexes run from 1 to 27 in alphabetical order of the layout names. Zero is never used
     * because SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as "not
     * one of ours".
     */
    private static final int LAYOUT_ACTIVITYAUTHSIGNIN = 1;
    private static final int LAYOUT_ACTIVITYAUTHSIGNUP = 2;
    private static final int LAYOUT_ACTIVITYPROFILE = 3;
    private static final int LAYOUT_ACTIVITYSPLASH = 4;
    private static final int LAYOUT_ACTIVITYSURVEYDETAILS = 5;
    private static final int LAYOUT_ACTIVITYSURVEYMAP = 6;
    private static final int LAYOUT_DIALOGSURVEYCIRCUITADD = 7;
    private static final int LAYOUT_DIALOGSURVEYCIRCUITVIEW = 8;
    private static final int LAYOUT_DIALOGSURVEYFEEDERDETAILSADD = 9;
    private static final int LAYOUT_DIALOGSURVEYMATERIALSELECT = 10;
    private static final int LAYOUT_DIALOGSURVEYPOLEADD = 11;
    private static final int LAYOUT_DIALOGSURVEYPOLEVIEW = 12;
    private static final int LAYOUT_DIALOGSURVEYSCHEDULEADD = 13;
    private static final int LAYOUT_DIALOGSURVEYSUBSTATIONADD = 14;
    private static final int LAYOUT_FRAGMENTDASHSTATS = 15;
    private static final int LAYOUT_FRAGMENTPROFILEEDIT = 16;
    private static final int LAYOUT_FRAGMENTPROFILEVIEW = 17;
    private static final int LAYOUT_FRAGMENTSURVEYLIST = 18;
    private static final int LAYOUT_ITEMMAPCOMPONENTBUTTON = 19;
    private static final int LAYOUT_LAYOUTMARKERPOLE = 20;
    private static final int LAYOUT_ROWCIRCUITSCHEDULEVIEW = 21;
    private static final int LAYOUT_ROWMATERIAL = 22;
    private static final int LAYOUT_ROWMATERIALACCESSORY = 23;
    private static final int LAYOUT_ROWREMARK = 24;
    private static final int LAYOUT_ROWSURVEY = 25;
    private static final int LAYOUT_ROWSURVEYCIRCUITADD = 26;
    private static final int LAYOUT_ROWSURVEYMATERIAL = 27;
    /**
     * Maps each R.layout resource id to its local index. Capacity 27 is exactly the number of
     * entries put in the static block below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

    /**
     * Binding variable id to name table. As a nested holder class, it is initialized on first
     * access from convertBrIdToString, not when the outer class loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        private InnerBrLookup() {
        }

        static {
            // Capacity 1 because the only entry is id 0, "_all", the same value as BR._all.
            SparseArray<String> sparseArray = new SparseArray<>(1);
            sKeys = sparseArray;
            sparseArray.put(0, "_all");
        }
    }

    /**
     * Tag string to layout resource id table, read only by getLayoutId. Like InnerBrLookup, it is
     * initialized on first access.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        private InnerLayoutIdLookup() {
        }

        static {
            // Each key is "layout/" plus the layout name plus "_0", the same string getDataBinder
            // requires as the root view's tag. A key that differs from that tag by even one
            // character would make getLayoutId return 0 for the tag.
            HashMap<String, Integer> hashMap = new HashMap<>(27);
            sKeys = hashMap;
            // Example entry: the tag "layout/activity_auth_signin_0" resolves to
            // R.layout.activity_auth_signin, whose local index is 1.
            hashMap.put("layout/activity_auth_signin_0", Integer.valueOf(R.layout.activity_auth_signin));
            sKeys.put("layout/activity_auth_signup_0", Integer.valueOf(R.layout.activity_auth_signup));
            sKeys.put("layout/activity_profile_0", Integer.valueOf(R.layout.activity_profile));
            sKeys.put("layout/activity_splash_0", Integer.valueOf(R.layout.activity_splash));
            sKeys.put("layout/activity_survey_details_0", Integer.valueOf(R.layout.activity_survey_details));
            sKeys.put("layout/activity_survey_map_0", Integer.valueOf(R.layout.activity_survey_map));
            sKeys.put("layout/dialog_survey_circuit_add_0", Integer.valueOf(R.layout.dialog_survey_circuit_add));
            sKeys.put("layout/dialog_survey_circuit_view_0", Integer.valueOf(R.layout.dialog_survey_circuit_view));
            sKeys.put("layout/dialog_survey_feeder_details_add_0", Integer.valueOf(R.layout.dialog_survey_feeder_details_add));
            sKeys.put("layout/dialog_survey_material_select_0", Integer.valueOf(R.layout.dialog_survey_material_select));
            sKeys.put("layout/dialog_survey_pole_add_0", Integer.valueOf(R.layout.dialog_survey_pole_add));
            sKeys.put("layout/dialog_survey_pole_view_0", Integer.valueOf(R.layout.dialog_survey_pole_view));
            sKeys.put("layout/dialog_survey_schedule_add_0", Integer.valueOf(R.layout.dialog_survey_schedule_add));
            sKeys.put("layout/dialog_survey_substation_add_0", Integer.valueOf(R.layout.dialog_survey_substation_add));
            sKeys.put("layout/fragment_dash_stats_0", Integer.valueOf(R.layout.fragment_dash_stats));
            sKeys.put("layout/fragment_profile_edit_0", Integer.valueOf(R.layout.fragment_profile_edit));
            sKeys.put("layout/fragment_profile_view_0", Integer.valueOf(R.layout.fragment_profile_view));
            sKeys.put("layout/fragment_survey_list_0", Integer.valueOf(R.layout.fragment_survey_list));
            sKeys.put("layout/item_map_component_button_0", Integer.valueOf(R.layout.item_map_component_button));
            sKeys.put("layout/layout_marker_pole_0", Integer.valueOf(R.layout.layout_marker_pole));
            sKeys.put("layout/row_circuit_schedule_view_0", Integer.valueOf(R.layout.row_circuit_schedule_view));
            sKeys.put("layout/row_material_0", Integer.valueOf(R.layout.row_material));
            sKeys.put("layout/row_material_accessory_0", Integer.valueOf(R.layout.row_material_accessory));
            sKeys.put("layout/row_remark_0", Integer.valueOf(R.layout.row_remark));
            sKeys.put("layout/row_survey_0", Integer.valueOf(R.layout.row_survey));
            sKeys.put("layout/row_survey_circuit_add_0", Integer.valueOf(R.layout.row_survey_circuit_add));
            sKeys.put("layout/row_survey_material_0", Integer.valueOf(R.layout.row_survey_material));
        }
    }

    /**
     * Returns one extra mapper so bindings for layouts outside this module can still be resolved.
     * Each call builds a new list and a new mapper instance.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single dependency added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // Fully qualified because the dependency class has the same simple name as this class.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    static {
        // Registers each layout resource id against its local index. The order of the put calls
        // does not matter, because SparseIntArray keeps its keys sorted itself. Each index here
        // must agree with a case in getDataBinder's switch, or that layout would fall to the
        // default branch and get no binding.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auth_signin, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auth_signup, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_survey_details, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_survey_map, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_survey_circuit_add, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_survey_circuit_view, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_survey_feeder_details_add, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_survey_material_select, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_survey_pole_add, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_survey_pole_view, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_survey_schedule_add, 13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_survey_substation_add, 14);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dash_stats, 15);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_edit, 16);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_view, 17);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_survey_list, 18);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_map_component_button, 19);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_marker_pole, 20);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_circuit_schedule_view, 21);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_material, 22);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_material_accessory, 23);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_remark, 24);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_survey, 25);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_survey_circuit_add, 26);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_survey_material, 27);
    }

    /**
     * Builds the binding for a single-root layout. An unknown layoutId returns null. A known
     * layout with an untagged root throws RuntimeException, and a known layout whose tag differs
     * from the expected string throws IllegalArgumentException. Example: R.layout.row_remark maps
     * to 24, case 24 sees the tag "layout/row_remark_0" and returns a new RowRemarkBindingImpl.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // A layout id that was never registered reads as 0 here, so it skips the whole block and
        // reaches the null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The tag is only read after the layout is known to be one of this module's layouts, so a
        // foreign layout with no tag returns null instead of throwing.
        if (localizedLayoutId > 0) {
            // The root view's tag carries the layout variant string the cases compare against.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The cases are not in index order, but each of the 27 indexes has exactly one case,
            // and each case either returns a binding or throws.
            switch (localizedLayoutId) {
                // Index 4 is activity_splash. Every case below follows the same pattern: compare
                // the tag, construct the binding, otherwise throw.
                case 4:
                    // Comparing with equals on the literal means a tag that is not a String never
                    // matches, so it ends up in the exception below.
                    if ("layout/activity_splash_0".equals(tag)) {
                        return new ActivitySplashBindingImpl(dataBindingComponent, view);
                    }
                    // The received tag goes into the message so a mismatched layout variant can be
                    // seen in the stack trace.
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                case 9:
                    if ("layout/dialog_survey_feeder_details_add_0".equals(tag)) {
                        return new DialogSurveyFeederDetailsAddBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_survey_feeder_details_add is invalid. Received: " + tag);
                case 12:
                    if ("layout/dialog_survey_pole_view_0".equals(tag)) {
                        return new DialogSurveyPoleViewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_survey_pole_view is invalid. Received: " + tag);
                case 15:
                    if ("layout/fragment_dash_stats_0".equals(tag)) {
                        return new FragmentDashStatsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dash_stats is invalid. Received: " + tag);
                case 21:
                    if ("layout/row_circuit_schedule_view_0".equals(tag)) {
                        return new RowCircuitScheduleViewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_circuit_schedule_view is invalid. Received: " + tag);
                case 26:
                    if ("layout/row_survey_circuit_add_0".equals(tag)) {
                        return new RowSurveyCircuitAddBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_survey_circuit_add is invalid. Received: " + tag);
                case 8:
                    if ("layout/dialog_survey_circuit_view_0".equals(tag)) {
                        return new DialogSurveyCircuitViewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_survey_circuit_view is invalid. Received: " + tag);
                case 13:
                    if ("layout/dialog_survey_schedule_add_0".equals(tag)) {
                        return new DialogSurveyScheduleAddBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_survey_schedule_add is invalid. Received: " + tag);
                case 17:
                    if ("layout/fragment_profile_view_0".equals(tag)) {
                        return new FragmentProfileViewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile_view is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_profile_0".equals(tag)) {
                        return new ActivityProfileBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
                case 7:
                    if ("layout/dialog_survey_circuit_add_0".equals(tag)) {
                        return new DialogSurveyCircuitAddBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_survey_circuit_add is invalid. Received: " + tag);
                case 23:
                    if ("layout/row_material_accessory_0".equals(tag)) {
                        return new RowMaterialAccessoryBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_material_accessory is invalid. Received: " + tag);
                case 10:
                    if ("layout/dialog_survey_material_select_0".equals(tag)) {
                        return new DialogSurveyMaterialSelectBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_survey_material_select is invalid. Received: " + tag);
                case 24:
                    if ("layout/row_remark_0".equals(tag)) {
                        return new RowRemarkBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_remark is invalid. Received: " + tag);
                case 5:
                    if ("layout/activity_survey_details_0".equals(tag)) {
                        return new ActivitySurveyDetailsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_survey_details is invalid. Received: " + tag);
                case 27:
                    if ("layout/row_survey_material_0".equals(tag)) {
                        return new RowSurveyMaterialBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_survey_material is invalid. Received: " + tag);
                case 14:
                    if ("layout/dialog_survey_substation_add_0".equals(tag)) {
                        return new DialogSurveySubstationAddBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_survey_substation_add is invalid. Received: " + tag);
                case 22:
                    if ("layout/row_material_0".equals(tag)) {
                        return new RowMaterialBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_material is invalid. Received: " + tag);
                case 19:
                    if ("layout/item_map_component_button_0".equals(tag)) {
                        return new ItemMapComponentButtonBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_map_component_button is invalid. Received: " + tag);
                case 1:
                    if ("layout/activity_auth_signin_0".equals(tag)) {
                        return new ActivityAuthSigninBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_auth_signin is invalid. Received: " + tag);
                case 11:
                    if ("layout/dialog_survey_pole_add_0".equals(tag)) {
                        return new DialogSurveyPoleAddBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_survey_pole_add is invalid. Received: " + tag);
                case 18:
                    if ("layout/fragment_survey_list_0".equals(tag)) {
                        return new FragmentSurveyListBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_survey_list is invalid. Received: " + tag);
                case 20:
                    if ("layout/layout_marker_pole_0".equals(tag)) {
                        return new LayoutMarkerPoleBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_marker_pole is invalid. Received: " + tag);
                case 25:
                    if ("layout/row_survey_0".equals(tag)) {
                        return new RowSurveyBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for row_survey is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_auth_signup_0".equals(tag)) {
                        return new ActivityAuthSignupBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_auth_signup is invalid. Received: " + tag);
                case 16:
                    if ("layout/fragment_profile_edit_0".equals(tag)) {
                        return new FragmentProfileEditBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile_edit is invalid. Received: " + tag);
                case 6:
                    if ("layout/activity_survey_map_0".equals(tag)) {
                        return new ActivitySurveyMapBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_survey_map is invalid. Received: " + tag);
                // Reached only for an index missing from the switch. Control then falls through to
                // the null return.
                default:
                    break;
            }
        }
        // Null tells the caller this mapper has no binding for the given layout.
        return null;
    }

    /**
     * Multi-root overload. It never builds a binding. It returns null when views is null or empty,
     * when the layout is unknown, or when the first view has a tag. It throws only for a known
     * layout whose first view has no tag. Example: R.layout.row_survey, which maps to 25, with an
     * untagged views[0] leads to RuntimeException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // The conditions are checked left to right, so views[0] is only read once the array is
        // known to be non-null and non-empty.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Reverse of the layout lookup. It returns the R.layout id for a tag string, or 0 when the tag
     * is null or unknown. Example: "layout/row_survey_0" gives R.layout.row_survey, while
     * "layout/row_survey_1" gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // Checked before the map lookup so a null tag returns 0 the same way an unknown tag does.
        if (tag == null) {
            return 0;
        }
        // HashMap.get returns null for a key that is not present, and the next line turns that
        // null into 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal != null ? tmpVal.intValue() : 0;
    }

    /**
     * Returns the binding variable name for an id. Id 0 gives "_all". Any other id gives null,
     * since SparseArray.get returns null for missing keys.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }
}
