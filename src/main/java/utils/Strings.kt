package utils

/** "a,b,c" from the ids, as the API's list parameters take them. */
fun joinWithComma(ids: List<String>): String = ids.joinToString(",")
