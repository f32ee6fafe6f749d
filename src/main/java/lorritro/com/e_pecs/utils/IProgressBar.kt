/*
 * Declares a pair of calls for showing and hiding a progress indicator.
 */
package lorritro.com.e_pecs.utils

interface IProgressBar {
    fun showProgress()

    fun hideProgress()
}
