/*
 * Edit form for the profile, which fills in only the name field from the current user.
 */
package com.cyrabex.gissurvey.views.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyrabex.gissurvey.databinding.FragmentProfileEditBinding
import com.cyrabex.gissurvey.views.base.BaseFragment

class ProfileEditFragment : BaseFragment<FragmentProfileEditBinding>() {
    override fun getTAG() = "ProfileEditFragment"
    override fun getMyBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentProfileEditBinding {
        return FragmentProfileEditBinding.inflate(inflater, container, false)
    }

    override fun initProps() {
        // With no user, the name field keeps its layout default.
        myUser?.let {
            binding.tvUserName.setText(it.fullName)
        }
    }
}
