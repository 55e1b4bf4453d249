/*
 * Holds the selected Survey in app-wide LiveData; destroy posts null, delivered later on the main
 * thread.
 */
package com.cyrabex.gissurvey.utils

import androidx.lifecycle.MutableLiveData
import com.cyrabex.gissurvey.models.survey.Survey

class Variables {

    object EmployeeData {
        val selected: MutableLiveData<Survey> = MutableLiveData()
        fun destroy() {
            selected.postValue(null)
        }
    }

}
