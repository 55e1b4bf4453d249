/*
 * Shows the current user's profile details and a spinner of their assigned areas. initProps fills
 * the text fields, and setDataToUi sets the selection listener, then the adapter, then the stored
 * selection. Picking a different area stores it on the user, writes the whole user back to
 * preferences under PREF_AUTH_USER and raises the shared Store.hasSelectedAreaChanged flag.
 */
package com.cyrabex.gissurvey.views.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.cyrabex.gissurvey.constants.PREF_AUTH_USER
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.databinding.FragmentProfileViewBinding
import com.cyrabex.gissurvey.views.base.BaseFragment
import com.pixplicity.easyprefs.library.Prefs

class ProfileViewFragment : BaseFragment<FragmentProfileViewBinding>() {
    override fun getTAG() = "ProfileViewFragment"
    override fun getMyBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentProfileViewBinding {
        return FragmentProfileViewBinding.inflate(inflater, container, false)
    }

    override fun initProps() {
        // With no user, the fields are left as the layout set them.
        myUser?.let {
            binding.tvUserName.setText(it.fullName)
            binding.tvUserRole.setText(it.designation)
            binding.tvUserCode.setText(it.empCode)
            binding.tvUserType.setText(it.userType)
        }
    }

    override fun setDataToUi() {
        super.setDataToUi()

        binding.spnrAreas.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Areas are matched by display string, so when two areas share a string the first
                // one wins. A null parent or no match gives null, and nothing changes.
                val selectedArea = myUser?.assignedAreas?.find { it.displayString == parent?.getItemAtPosition(position) }
                // The spinner's first call shows the stored area and changes nothing
                if (selectedArea != null && selectedArea.displayString != myUser?.selectedArea?.displayString) {
                    myUser?.selectedArea = selectedArea
                    // The whole user is re-serialized so the new area is kept across restarts.
                    Prefs.putString(PREF_AUTH_USER, myUser?.toJson(true)?.toString())
                    // The flag is only ever set here and never cleared, so it is left for other
                    // code to read.
                    Store.hasSelectedAreaChanged = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            myUser?.assignedAreas?.map { it.displayString } ?: arrayListOf()
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spnrAreas.adapter = adapter

        // With assigned areas [A, B, C] and B stored, indexOfFirst gives 1. The ?: 0 applies only
        // when the assigned list itself is null.
        myUser?.selectedArea?.let { selectedArea ->
            binding.spnrAreas.setSelection(myUser?.assignedAreas?.indexOfFirst {
                it.displayString == selectedArea.displayString
            } ?: 0)
        }

    }
}
