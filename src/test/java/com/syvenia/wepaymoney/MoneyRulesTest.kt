/*
 * Tests the pieces under the money screens without a server or any UI. ValidationService and
 * MessageService are checked for their limits and texts, and AccountService for its stored method
 * and the observable that carries changes. BalanceViewModel is built with real account,
 * localization, navigation and validation services. Its web service is FakeBalance, so each
 * balance answer is given by the test. Its message-box service is Boxes, so every OK box is
 * answered at once and the whole flow runs synchronously inside execute.
 */
package com.syvenia.wepaymoney

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.common.AmountMethod
import com.syvenia.wepaymoney.common.AmountValidationError
import com.syvenia.wepaymoney.common.BalanceVisualState
import com.syvenia.wepaymoney.common.MobileValidationError
import com.syvenia.wepaymoney.common.WebMoneyValidationError
import com.syvenia.wepaymoney.contracts.service.IBalanceWebService
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.model.platform.ActivityReceiver
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.result.BalanceData
import com.syvenia.wepaymoney.model.result.BalanceResult
import com.syvenia.wepaymoney.model.result.MobileResult
import com.syvenia.wepaymoney.model.result.OrdersHistoryResult
import com.syvenia.wepaymoney.model.result.ReferralResult
import com.syvenia.wepaymoney.model.result.WebMoneyResult
import com.syvenia.wepaymoney.model.result.WithdrawalResult
import com.syvenia.wepaymoney.service.AccountService
import com.syvenia.wepaymoney.service.LocalizationService
import com.syvenia.wepaymoney.service.MessageService
import com.syvenia.wepaymoney.service.NavigationService
import com.syvenia.wepaymoney.service.ValidationService
import com.syvenia.wepaymoney.service.ViewModelValidationService
import com.syvenia.wepaymoney.viewModel.BalanceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the money jobs rest on: validation, messages, the balance view model, the stored method. */
@RunWith(RobolectricTestRunner::class)
class MoneyRulesTest {

    private val context = ApplicationContext(RuntimeEnvironment.getApplication())
    private val validation = ValidationService()
    private val messages = MessageService()

    @Test
    fun validationOfAmountWalletAndPhoneAndTheirMessages() {
        // 15.0 is the lowest accepted amount; 14.99 already counts as NotEnough.
        assertEquals(AmountValidationError.NotEnough, validation.validateAmount(14.99))
        assertEquals(AmountValidationError.NoError, validation.validateAmount(15.0))

        assertEquals(WebMoneyValidationError.Empty, validation.validateWebMoney(""))
        // Any non-empty wallet, such as "R123", passes.
        assertEquals(WebMoneyValidationError.NoError, validation.validateWebMoney("R123"))

        assertEquals(MobileValidationError.Empty, validation.validateMobile(""))
        // Only the plain eleven-digit form is accepted. Ten digits, an inner space, or a leading
        // plus sign each give Wrong.
        assertEquals(MobileValidationError.Wrong, validation.validateMobile("8912345678"))     // 10 digits
        assertEquals(MobileValidationError.Wrong, validation.validateMobile("8912 345678"))
        assertEquals(MobileValidationError.Wrong, validation.validateMobile("+7912345678"))
        assertEquals(MobileValidationError.NoError, validation.validateMobile("89123456789"))

        assertEquals("Недостаточно средств. Минимальный вывод - 15 рублей",
                messages.getAmountValidationMessage(AmountValidationError.NotEnough))
        // Every NoError value maps to an empty message.
        assertEquals("", messages.getAmountValidationMessage(AmountValidationError.NoError))
        assertEquals("Номер кошелька не должен быть пустым", messages.getWebMoneyValidationMessage(WebMoneyValidationError.Empty))
        assertEquals("", messages.getWebMoneyValidationMessage(WebMoneyValidationError.NoError))
        assertEquals("Номер телефона не должен быть пустым", messages.getMobileValidationMessage(MobileValidationError.Empty))
        assertEquals("Неправильный номер телефона", messages.getMobileValidationMessage(MobileValidationError.Wrong))
        assertEquals("", messages.getMobileValidationMessage(MobileValidationError.NoError))
        assertTrue(messages.getWithdrawSuccessMessage("a@b.c").startsWith("Выплата заказана успешно."))
        assertTrue(messages.webMoneyRequestError.endsWith("WebMoney"))
        assertTrue(messages.mobileRequestError.endsWith("Mobile"))
    }

    @Test
    fun storedMethodChangeReachesSubscribersAndIsKept() {
        // Mobile is the stored method before any change.
        assertEquals(AmountMethod.mobile, accounts.amountMethod)
        val seen = mutableListOf<String>()
        // The subscriber also reads the stored value, so each entry shows the method was already
        // stored when the notification came.
        accounts.amountMethodObservable.subscribe { seen += it + "/" + accounts.amountMethod }
        accounts.amountMethod = AmountMethod.webMoney
        accounts.amountMethod = AmountMethod.mobile
        accounts.amountMethod = AmountMethod.webMoney
        // Three writes give three notifications, none skipped, even when the method switches back.
        assertEquals(listOf("WebMoney/WebMoney", "Mobile/Mobile", "WebMoney/WebMoney"), seen)
        // A new AccountService reads the last stored value, so the method outlives the service
        // object that set it.
        assertEquals(AmountMethod.webMoney, AccountService(context).amountMethod)
    }

    // ------------------------------------------------------------ BalanceViewModel

    /** Holds the balance service's calls; answers are given by the test. */
    private class FakeBalance : IBalanceWebService {
        /**
         * Pending callbacks are kept so that answer(index, ...) can complete a chosen request
         * later.
         */
        val balanceCalls = mutableListOf<(IResponse<BalanceResult>) -> Unit>()
        val withdrawals = mutableListOf<String>()
        override fun getBalanceAsync(onComplete: (IResponse<BalanceResult>) -> Unit) { balanceCalls += onComplete }
        override fun withdrawToWebMoney(amount: Double, wmr: String, onComplete: (IResponse<WebMoneyResult>) -> Unit) {
            withdrawals += "WebMoney $amount $wmr"
            // A WebMoney withdrawal succeeds at once, while a mobile one fails at once, so the
            // test can see both result boxes.
            onComplete(Response(WebMoneyResult(), true))
        }
        override fun withdrawToMobile(amount: Double, phone: String, onComplete: (IResponse<MobileResult>) -> Unit) {
            withdrawals += "Mobile $amount $phone"
            onComplete(Response(MobileResult(), false))
        }
        override fun getOrdersHistory(onComplete: (IResponse<OrdersHistoryResult>) -> Unit) = Unit
        override fun getWithdrawalHistory(onComplete: (IResponse<WithdrawalResult>) -> Unit) = Unit
        override fun getReferral(onComplete: (IResponse<ReferralResult>) -> Unit) = Unit
        fun answer(index: Int, amount: Double?) {
            // A null amount produces an unsuccessful response that still carries 0.0; the model
            // must not take that value, as the refresh test checks.
            val result = BalanceResult().apply { data = BalanceData().apply { this.amount = amount ?: 0.0 } }
            balanceCalls[index](Response(result, amount != null))
        }
    }

    /** Shows nothing: keeps each box's text and presses its OK at once. */
    private class Boxes : IMessageBoxService {
        val shown = mutableListOf<String>()
        /**
         * onOk runs immediately, so a warning box's OK carries the withdrawal on within the same
         * execute call.
         */
        override fun showOkMessageBox(title: String, message: String, onOk: () -> Unit) { shown += message; onOk() }
        /**
         * Repeat boxes run neither callback.
         */
        override fun showRepeatMessageBox(title: String, message: String, onRepeat: () -> Unit, onCancel: () -> Unit) {}
    }

    private val accounts = AccountService(context)
    private val balance = FakeBalance()
    private val boxes = Boxes()
    private val errors = mutableListOf<String>()
    private var completed = 0
    /**
     * Property notifications are always allowed and are dropped. The navigation receiver gives no
     * activity.
     */
    private val model = BalanceViewModel(object : INotifyPropertyChanged {
        override fun canNotify() = true
        override fun propertyChanged(propertyName: String) {}
    }, accounts, LocalizationService(context), NavigationService(ActivityReceiver { null }), balance, boxes,
            messages, validation, ViewModelValidationService(validation)).apply {
        // errors collects the validation messages the model sends out for display.
        showErrorCommand = RelayCommand { m: String? -> errors += m!! }
        refreshCompletedCommand = RelayCommand<Any?> { completed++ }
    }

    @Test
    fun balanceModelFollowsTheStoredMethodForTitleAndTarget() {
        accounts.amountMethod = AmountMethod.webMoney
        // Start reads the stored method and keeps listening, so later method changes reach the
        // model until cleanup.
        model.startCommand.execute()
        assertEquals(BalanceVisualState.WebMoney, model.visualState)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.web_money_withdraw), model.amountMethodTitle)

        model.amountValue = 20.0
        model.phone = "89123456789"
        model.withdrawCommand.execute()                          // the wallet is what counts here
        // Under webMoney, the valid phone does not matter; the empty wallet stops the withdrawal.
        assertEquals(listOf("Номер кошелька не должен быть пустым"), errors)
        model.webMoney = "R1"
        model.withdrawCommand.execute()
        // 20.0 is at least 15 and a wallet is given, so the request goes out and its success box
        // follows.
        assertEquals(listOf("WebMoney 20.0 R1"), balance.withdrawals)
        assertTrue(boxes.shown.last().startsWith("Выплата заказана успешно."))

        accounts.amountMethod = AmountMethod.mobile              // reaches the started model
        assertEquals(BalanceVisualState.Mobile, model.visualState)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mobile_withdraw), model.amountMethodTitle)
        model.webMoney = ""
        model.withdrawCommand.execute()
        assertEquals("Mobile 20.0 89123456789", balance.withdrawals.last())
        // On the mobile path, the warning box comes first. Its OK sends the request, and
        // FakeBalance fails it, which brings the mobile error box.
        assertEquals(listOf(messages.withdrawWarning, messages.mobileRequestError), boxes.shown.takeLast(2))

        model.cleanup()                                          // the tab is gone: the method no longer reaches it
        accounts.amountMethod = AmountMethod.webMoney
        // After cleanup the model no longer follows the stored method, so it stays Mobile.
        assertEquals(BalanceVisualState.Mobile, model.visualState)
    }

    @Test
    fun balanceRefreshSendsOneRequestAtATime() {
        model.startCommand.execute()
        model.refreshCommand.execute()
        model.refreshCommand.execute()                           // while the first is pending
        // Only one balance request is pending, and one completion has already been reported before
        // any answer.
        assertEquals(1, balance.balanceCalls.size)
        assertEquals(1, completed)
        balance.answer(0, 42.5)
        // The answer sets the amount and reports a second completion.
        assertEquals(42.5, model.amountValue, 0.0)
        assertEquals(2, completed)

        model.refreshCommand.execute()                           // answered, so a new request
        // Once the first request is answered, a refresh sends a new one.
        assertEquals(2, balance.balanceCalls.size)
        balance.answer(1, null)
        assertEquals(42.5, model.amountValue, 0.0)
        // The failed answer keeps 42.5, shows the server-error box and still reports completion,
        // bringing the count to 3.
        assertEquals(listOf(messages.amountRequestServerError), boxes.shown)
        assertEquals(3, completed)
    }
}
