/*
 * Gives screens the MaterialRepo object; it adds no logic itself.
 */
package com.cyrabex.gissurvey.viewmodels

import androidx.lifecycle.ViewModel

import com.cyrabex.gissurvey.apis.repos.MaterialRepo

class MaterialViewModel: ViewModel() {
    var repo = MaterialRepo
}
