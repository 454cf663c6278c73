/*
 * Builds the fixed list of channel names for one numbered compartment, each name starting with
 * "compartment", the number and a space. The grouped lists are created first, and allSignals then
 * copies them into one list in a set order. Callers can use a single group or the whole set of 64
 * names.
 */
package app.sensor

class CompartmentChannels(compartmentNumber: Int) {
    /**
     * For compartmentNumber 3 this is "compartment3", so the first digital input becomes
     * "compartment3 digital_input_1bit". The number is not checked, so 0 or a negative value is
     * used as written.
     */
    private val prefix = "compartment$compartmentNumber"

    val digitalInputs: ArrayList<String> = arrayListOf("$prefix digital_input_1bit", "$prefix digital_input_2bit", "$prefix digital_input_3bit", "$prefix digital_input_4bit", "$prefix digital_input_5bit")

    val tamperSignals: ArrayList<String> = arrayListOf("$prefix tamper1bit", "$prefix tamper2bit", "$prefix tamper3bit")

    val loraEvents1: ArrayList<String> = arrayListOf("$prefix lora_sens_events1_1bit", "$prefix lora_sens_events1_2bit", "$prefix lora_sens_events1_3bit", "$prefix lora_sens_events1_4bit")

    val loraEvents2: ArrayList<String> = arrayListOf("$prefix lora_sens_events2_1bit", "$prefix lora_sens_events2_2bit", "$prefix lora_sens_events2_3bit", "$prefix lora_sens_events2_4bit")

    val loraEvents3: ArrayList<String> = arrayListOf("$prefix lora_sens_events3_1bit", "$prefix lora_sens_events3_2bit", "$prefix lora_sens_events3_3bit", "$prefix lora_sens_events3_4bit")

    val loraEvents4: ArrayList<String> = arrayListOf("$prefix lora_sens_events4_1bit", "$prefix lora_sens_events4_2bit", "$prefix lora_sens_events4_3bit", "$prefix lora_sens_events4_4bit")

    val loraEvents5: ArrayList<String> = arrayListOf("$prefix lora_sens_events5_1bit", "$prefix lora_sens_events5_2bit", "$prefix lora_sens_events5_3bit", "$prefix lora_sens_events5_4bit")

    val loraEvents6: ArrayList<String> = arrayListOf("$prefix lora_sens_events6_1bit", "$prefix lora_sens_events6_2bit", "$prefix lora_sens_events6_3bit", "$prefix lora_sens_events6_4bit")

    val loraEvents7: ArrayList<String> = arrayListOf("$prefix lora_sens_events7_1bit", "$prefix lora_sens_events7_2bit", "$prefix lora_sens_events7_3bit", "$prefix lora_sens_events7_4bit")

    val loraEvents8: ArrayList<String> = arrayListOf("$prefix lora_sens_events8_1bit", "$prefix lora_sens_events8_2bit", "$prefix lora_sens_events8_3bit", "$prefix lora_sens_events8_4bit")

    val loraEvents9: ArrayList<String> = arrayListOf("$prefix lora_sens_events9_1bit", "$prefix lora_sens_events9_2bit", "$prefix lora_sens_events9_3bit", "$prefix lora_sens_events9_4bit")

    val loraEvents10: ArrayList<String> = arrayListOf("$prefix lora_sens_events10_1bit", "$prefix lora_sens_events10_2bit", "$prefix lora_sens_events10_3bit", "$prefix lora_sens_events10_4bit")

    /**
     * Unlike the other groups, these ten names end in a space and a number rather than a "bit"
     * suffix.
     */
    val macAddressIds: ArrayList<String> = arrayListOf("$prefix mac_adress_ids 1", "$prefix mac_adress_ids 2", "$prefix mac_adress_ids 3", "$prefix mac_adress_ids 4", "$prefix mac_adress_ids 5", "$prefix mac_adress_ids 6", "$prefix mac_adress_ids 7", "$prefix mac_adress_ids 8", "$prefix mac_adress_ids 9", "$prefix mac_adress_ids 10")

    val analogInputs: ArrayList<String> = arrayListOf("$prefix analog_input_1bit", "$prefix analog_input_2bit", "$prefix analog_input_3bit", "$prefix analog_input_4bit", "$prefix analog_input_5bit", "$prefix analog_input_6bit")

    /**
     * This must stay below the lists it copies, since properties initialize in declaration order.
     * The order is 5 digital inputs, 3 tamper signals, 10 lora event groups of 4, 10
     * mac_adress_ids and 6 analog inputs, giving 64 names. It is filled once at construction, so
     * later changes to a group list do not show up here.
     */
    val allSignals: ArrayList<String> = arrayListOf<String>().apply {
        addAll(digitalInputs)
        addAll(tamperSignals)
        addAll(loraEvents1)
        addAll(loraEvents2)
        addAll(loraEvents3)
        addAll(loraEvents4)
        addAll(loraEvents5)
        addAll(loraEvents6)
        addAll(loraEvents7)
        addAll(loraEvents8)
        addAll(loraEvents9)
        addAll(loraEvents10)
        addAll(macAddressIds)
        addAll(analogInputs)
    }
}
