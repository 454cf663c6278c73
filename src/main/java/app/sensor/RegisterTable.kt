package app.sensor

object RegisterTable {
    val sensorVersions = HashMap<String, String>()
    val eightByteComposite5039 = Parameter("5039", "8", "Composite")
    val stringTag5 = Parameter("5", "16", "String")
    val integer3376 = Parameter("3376", "4", "Integer")
    val timeTag10 = Parameter("10", "4", "Time")
    val compositeTag17 = Parameter("17", "1", "Composite")
    val integerTag13 = Parameter("13", "1", "Integer")
    val float101 = Parameter("101", "4", "Float")
    val float102 = Parameter("102", "4", "Float")
    val float1252 = Parameter("1252", "4", "Float")
    val float1253 = Parameter("1253", "4", "Float")
    val composite3380 = Parameter("3380", "1", "Composite")
    val composite2560 = Parameter("2560", "1", "Composite")
    private val eightByteCompositeAlias = Parameter("5039", "8", "Composite")
    val composite1520 = Parameter("1520", "1", "Composite")
    val string3377 = Parameter("3377", "16", "String")
    val integer1241 = Parameter("1241", "1", "Integer")
    val integer109 = Parameter("109", "1", "Integer")
    val integer110 = Parameter("110", "1", "Integer")
    val integer112 = Parameter("112", "1", "Integer")
    val composite1979 = Parameter("1979", "1", "Composite")
    val float100Tag2604 = Parameter("2604", "4", "Float_100")
    val composite1984 = Parameter("1984", "1", "Composite")
    val float100Tag2798 = Parameter("2798", "4", "Float_100")
    val float100Tag2799 = Parameter("2799", "4", "Float_100")
    val composite1041 = Parameter("1041", "1", "Composite")
    val composite1042 = Parameter("1042", "1", "Composite")
    val float1141 = Parameter("1141", "4", "Float")


    /**
     * The offset is not range-checked. For example, offset 3 gives tag "2093". Each call builds a
     * new Parameter.
     */
    fun createFloatTagOffset2090(offset: Int) = Parameter((2090 + offset).toString(), "4", "Float")
    /**
     * With the Step5 factories at bases 1521 to 1525, offset n covers five consecutive tags
     * without overlap. For example, n = 2 gives 1531 Float, 1532 and 1533 Composite, 1534 and 1535
     * Integer.
     */
    fun createIntegerTagStep5(offset: Int) = Parameter((1524 + 5 * offset).toString(), "1", "Integer")
    fun createCompositeTagStep5Base1523(offset: Int) = Parameter((1523 + 5 * offset).toString(), "1", "Composite")
    fun createFloatTagStep5Base1521(offset: Int) = Parameter((1521 + 5 * offset).toString(), "4", "Float")
    fun createIntegerTagOffset1571(offset: Int) = Parameter((1571 + offset).toString(), "1", "Integer")
    fun createCompositeTagStep5Base1522(offset: Int) = Parameter((1522 + 5 * offset).toString(), "1", "Composite")
    fun createIntegerTagStep5Base1525(offset: Int) = Parameter((1525 + 5 * offset).toString(), "1", "Integer")
}
