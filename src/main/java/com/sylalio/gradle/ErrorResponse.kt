/*
 * Pairs an error id and a status code with their messages, an empty list by default.
 */
package com.sylalio.gradle

data class ErrorResponse(
    val errorId: String,
    val statusCode: Int,
    val errors: List<ErrorMessage> = emptyList()
)
