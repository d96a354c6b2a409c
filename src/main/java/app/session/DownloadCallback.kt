/*
 * Reports the result of a download as success or failure, without data.
 */
package app.session

interface DownloadCallback {
    fun onSuccess()

    fun onFailure()
}
