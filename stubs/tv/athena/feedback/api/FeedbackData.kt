// Stand-in for the tv.athena feedback library's report: built with FeedbackData.Builder and handed
// to IFeedbackService.sendNewLogUploadFeedback, which reports to the FeedbackStatusListener.
package tv.athena.feedback.api

class FeedbackData private constructor(builder: Builder) {
    val appId: String = builder.appId
    val uid: Long = builder.uid
    val description: String = builder.description
    val imagePaths: List<String> = builder.imagePaths
    val guid: String = builder.guid
    val contactInfo: String = builder.contactInfo
    val marketChannel: String = builder.marketChannel
    val yyId: String = builder.yyId
    val listener: FeedbackStatusListener? = builder.listener

    class Builder(internal val appId: String, internal val uid: Long, internal val description: String) {
        internal var imagePaths: List<String> = emptyList()
        internal var guid = ""
        internal var contactInfo = ""
        internal var marketChannel = ""
        internal var yyId = ""
        internal var listener: FeedbackStatusListener? = null

        fun setImagePathlist(paths: List<String>) = apply { imagePaths = ArrayList(paths) }
        fun setGuid(guid: String) = apply { this.guid = guid }
        fun setContactInfo(contactInfo: String) = apply { this.contactInfo = contactInfo }
        fun setMarketChannel(channel: String) = apply { marketChannel = channel }
        fun setYYId(yyId: String) = apply { this.yyId = yyId }
        fun setFeedbackStatusListener(listener: FeedbackStatusListener) = apply { this.listener = listener }
        fun create(): FeedbackData = FeedbackData(this)
    }

    interface FeedbackStatusListener {
        /** Progress of the write, 0..100. */
        fun onProgressChange(progress: Int)
        fun onComplete()
        fun onFailure(failReason: FailReason)

        enum class FailReason {
            /** The report could not be written (no app context yet, or an I/O error). */
            WRITE_FAILED
        }
    }
}
