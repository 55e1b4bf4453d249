/*
 * Bend is a MapPoint with no fields of its own, so its parsing and serialization come entirely
 * from MapPoint; the companion only tells CommonParser which class to build.
 */
package com.cyrabex.gissurvey.models.survey

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.survey.map.MapPoint
import org.json.JSONArray
import org.json.JSONObject

open class Bend : MapPoint() {
    override var TAG: String? = "Bend"

    companion object {
        fun from(rootArray: JSONArray?): ArrayList<Bend> {
            return CommonParser.parseTArray(rootArray, Bend::class.java)
        }

        fun from(rootJson: JSONObject?): Bend? {
            return if (rootJson == null) {
                null
            } else CommonParser.parseTObject(rootJson, Bend::class.java)
        }
    }
}
