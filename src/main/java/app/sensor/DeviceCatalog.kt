/*
 * Holds shared, fixed name lists in one singleton: 12 can_reserve names, 14 bank types and the
 * channel sets for four compartments.
 */
package app.sensor

object DeviceCatalog {
    val canReserveNames: ArrayList<String> = arrayListOf("can_reserve_1bit", "can_reserve_2bit", "can_reserve_3bit", "can_reserve_4bit", "can_reserve_5bit", "can_reserve_6bit", "can_reserve_7bit", "can_reserve_8bit", "can_reserve_9bit", "can_reserve_10bit", "can_reserve_11bit", "can_reserve_12bit")

    /**
     * Numbers 1 to 4 become the prefixes compartment1 to compartment4, giving 4 × 64 = 256 channel
     * names.
     */
    val compartments: ArrayList<CompartmentChannels> = arrayListOf(
        CompartmentChannels(1),
        CompartmentChannels(2),
        CompartmentChannels(3),
        CompartmentChannels(4)
    )

    val bankTypes: ArrayList<String> = arrayListOf("bank_type_1", "bank_type_2", "bank_type_3", "bank_type_4", "bank_type_5", "bank_type_6", "bank_type_7", "bank_type_8", "bank_type_9", "bank_type_10", "bank_type_11", "bank_type_12", "bank_type_13", "bank_type_14")
}
