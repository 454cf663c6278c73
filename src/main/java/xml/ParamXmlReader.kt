package xml

import android.content.res.XmlResourceParser
import org.xmlpull.v1.XmlPullParser
import vega.parameter.VegaParameter

/**
 * Reads a parameter descriptor from res/xml: every <parameter> element becomes one VegaParameter,
 * in document order, from its attributes id, length, type, name, subId, viewType and bits. An
 * absent attribute keeps the VegaParameter default; id "header" marks a display-only row.
 */
object ParamXmlReader {

    fun parse(parser: XmlResourceParser): ArrayList<VegaParameter> {
        val parameters = ArrayList<VegaParameter>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "parameter") {
                parameters.add(
                    VegaParameter(
                        parser.getAttributeValue(null, "id"),
                        parser.getAttributeValue(null, "length") ?: "",
                        parser.getAttributeValue(null, "type") ?: "",
                        parser.getAttributeValue(null, "name") ?: "",
                        parser.getAttributeValue(null, "subId") ?: "0",
                        parser.getAttributeValue(null, "viewType") ?: "0"
                    ).apply { bits = parser.getAttributeValue(null, "bits") }
                )
            }
        }
        return parameters
    }
}
