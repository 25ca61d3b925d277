// Stand-in binder: lets Axis find the tv.athena feedback service stand-in (FeedbackService).
package tv.athena.feedback.api

import tv.athena.core.axis.AxisProvider

class `IFeedbackService$$AxisBinder` : AxisProvider<IFeedbackService> {
    override fun buildAxisPoint(clazz: Class<IFeedbackService>): IFeedbackService = FeedbackService()
}
