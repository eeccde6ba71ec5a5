/*
 * Defines the two scan priorities and parses them from text; only the exact uppercase names "LOW"
 * and "HIGH" match, and anything else, including null, gives null.
 */
package bluetooth.scan

enum class ScanPriority {
    LOW, HIGH;

    companion object {
        fun parse(str: String?): ScanPriority? {
            return if (str == "LOW") LOW else if (str == "HIGH") HIGH else null
        }
    }
}
