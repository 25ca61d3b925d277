// Stand-in for the tv.athena feedback library's service (fetched through Axis; see FeedbackService).
package tv.athena.feedback.api

interface IFeedbackService {
    fun sendNewLogUploadFeedback(data: FeedbackData)
}
