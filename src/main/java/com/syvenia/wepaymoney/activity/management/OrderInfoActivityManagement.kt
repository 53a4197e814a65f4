/*
 * Drives the order details screen from one configuration object. setMessages fills the texts of
 * the install, three-day, run and feedback message widgets, and setVisualState shows or hides each
 * of them. For the install, run and feedback steps, the warning and success widgets use
 * complementary conditions, so at most one of each pair is visible. The feedback warning text is
 * built from the required rating, the feedback type and the moderation state. Its button is hidden
 * while feedback is under moderation.
 */
package com.syvenia.wepaymoney.activity.management

import android.view.View
import android.widget.TextView

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.OrderInfoActivity
import com.syvenia.wepaymoney.model.configuration.OrderInfoViewModelConfiguration
import com.syvenia.wepaymoney.widget.SuccessMessage
import com.syvenia.wepaymoney.widget.WarningMessage

fun OrderInfoActivity.setVisualState(configuration: OrderInfoViewModelConfiguration)
{
    (this.findViewById(R.id.installWarningMessage) as WarningMessage).installVisualState(configuration)
    (this.findViewById(R.id.installSuccessMessage) as SuccessMessage).installVisualState(configuration)
    (this.findViewById(R.id.threeDayWarningMessage) as WarningMessage).threedayVisualState(configuration)
    (this.findViewById(R.id.runWarningMessage) as WarningMessage).runVisualState(configuration)
    (this.findViewById(R.id.runSuccessMessage) as SuccessMessage).runVisualState(configuration)
    (this.findViewById(R.id.feedbackWarningMessage) as WarningMessage).feedbackVisualState(configuration)
    (this.findViewById(R.id.feedackSuccessMessage) as SuccessMessage).feedbackVisualState(configuration)
}

fun WarningMessage.installVisualState(configuration: OrderInfoViewModelConfiguration) {
    // Exactly one of the install warning and install success messages is shown, since the two use
    // opposite conditions on isInstalled.
    this.visibility = if (configuration.isInstalled) View.GONE else View.VISIBLE
}
fun WarningMessage.threedayVisualState(configuration: OrderInfoViewModelConfiguration) {
    // Shown only after install, when a three-day check is required and not yet done. For example,
    // installed, check needed and not checked gives VISIBLE.
    this.visibility = if (configuration.isInstalled && configuration.needThreeDayCheck && !configuration.isThreedayChecked) View.VISIBLE else View.GONE
}
fun WarningMessage.runVisualState(configuration: OrderInfoViewModelConfiguration) {
    // The run warning needs needRun and a run not yet done. When needRun is false, neither run
    // message is shown.
    this.visibility = if (configuration.needRun && !configuration.isRunned) View.VISIBLE else View.GONE
}

fun SuccessMessage.installVisualState(configuration: OrderInfoViewModelConfiguration)
{
    this.visibility = if (configuration.isInstalled ) View.VISIBLE else View.GONE
}

fun SuccessMessage.runVisualState(configuration: OrderInfoViewModelConfiguration)
{
    this.visibility = if (configuration.needRun && configuration.isRunned) View.VISIBLE else View.GONE
}

fun OrderInfoActivity.descriptionVisibility(isVisible: Boolean) {
    // INVISIBLE keeps the description's space in the layout, unlike the GONE used by the message
    // widgets.
    val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    (this.findViewById(R.id.descriptionTextView) as TextView).visibility = visibility
    (this.findViewById(R.id.descriptionTitleTextView) as TextView).visibility = visibility
}

fun WarningMessage.feedbackVisualState(configuration: OrderInfoViewModelConfiguration)
{
    this.visibility = if (configuration.needFeedback && !configuration.hasFeedback) View.VISIBLE else View.GONE
    // The button appears only once the app is installed, and never while feedback is under
    // moderation. The whole message's visibility is set separately above.
    if (!configuration.feedbackOnModeration) {
        this.isButtonVisible = configuration.isInstalled
    } else {
        this.isButtonVisible = false
    }
}

fun SuccessMessage.feedbackVisualState(configuration: OrderInfoViewModelConfiguration)
{
    this.visibility = if (configuration.needFeedback && configuration.hasFeedback) View.VISIBLE else View.GONE
}




/**
 * Sets texts on the same views whose visibility setVisualState controls. Both functions read the
 * same configuration.
 */
fun OrderInfoActivity.setMessages(configuration: OrderInfoViewModelConfiguration)
{
    (this.findViewById(R.id.installWarningMessage) as WarningMessage).text = this.getString(R.string.download_message)
    (this.findViewById(R.id.installWarningMessage) as WarningMessage).buttonText = this.getString(R.string.confirm)

    (this.findViewById(R.id.installSuccessMessage) as SuccessMessage).text = this.getString(R.string.download_success)

    (this.findViewById(R.id.threeDayWarningMessage) as WarningMessage).text = "Проверка установки через 3 дня"
    (this.findViewById(R.id.threeDayWarningMessage) as WarningMessage).buttonText = this.getString(R.string.confirm)

    (this.findViewById(R.id.runWarningMessage) as WarningMessage).text = "Необходимо запустить приложение"
    (this.findViewById(R.id.runWarningMessage) as WarningMessage).buttonText = this.getString(R.string.confirm)

    (this.findViewById(R.id.runSuccessMessage) as SuccessMessage).text = "Запуск успешен"

    (this.findViewById(R.id.feedbackWarningMessage) as WarningMessage).text = getFeedbackWarningText(configuration)
    (this.findViewById(R.id.feedackSuccessMessage) as SuccessMessage).text = "Отзыв оставлен"
}

private fun getFeedbackWarningText(configuration: OrderInfoViewModelConfiguration) : String
{
    var text = "Вам нужно оставить положительный отзыв"

    if (configuration.needRate)
    {
        // For example, needRate with rate 5 appends the rating 5 in quotes after the base request.
        text += " и поставить оценку \"" + configuration.rate + "\""
    }

    text += ", после нажмите кнопку для отправки отзыва на модерацию."

    var additional = ""
    // An unknown feedBackType leaves additional empty, but the text still gets the newline and
    // blank line around it.
    when(configuration.feedBackType)
    {
        "words" -> additional = "Минимальная длина отзыва 7 символов. Отзыв должен содержать слова: " + configuration.feedBackText
        "full" -> additional = "Отзыв должен быть следующим: " + configuration.feedBackText
        "free" -> additional = "Минимальная длина отзыва 7 символов."
    }
    text += "\n" + additional + "\n\n"

    text += "Внимание: за набор букв и отрицательный отзыв - бан или аннулирование баланса."

    // Moderation replaces all the text built above rather than appending to it.
    if (configuration.feedbackOnModeration) {
        text = "Отзыв находится на проверке"
    }

    return text
}
