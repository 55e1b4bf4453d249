/*
 * Gives screens the MasterRepo object; it adds no logic itself.
 */
package com.cyrabex.gissurvey.viewmodels

import androidx.lifecycle.ViewModel

import com.cyrabex.gissurvey.apis.repos.MasterRepo

class CommonViewModel: ViewModel() {
    var repo = MasterRepo
}
