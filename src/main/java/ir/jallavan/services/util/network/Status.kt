/*
 * Four states a network result can be in.
 */
package ir.jallavan.services.util.network

enum class Status {
    LOADING,
    SUCCESS,
    ERROR,
    FAILURE
}
