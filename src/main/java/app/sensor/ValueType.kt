/*
 * Lists thirteen value kinds as constants, with no other members.
 */
package app.sensor

enum class ValueType {
    STRING,
    INTEGER,
    BYTE,
    SHORT,
    FLOAT,
    COMPOSITE,
    TIME,
    SIGNED_INT,
    STRING_0,
    FLAGS,
    STRING_ASCII,
    FLOAT_100,
    EXT
}
