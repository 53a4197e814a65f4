/*
 * Groups the string constants for talking to a remote service: a base address, endpoint paths
 * relative to it, fixed message texts, event names, order types and feedback types. Method and
 * Path hold compile-time constants, so they are inlined where used and can appear in annotations.
 * Message, Event, OrderType and FeedbackType instead keep private vars filled in their init blocks
 * and expose them through read-only getters. Each nested object initializes on first access, so
 * its values are in place before any getter returns.
 */
package com.syvenia.wepaymoney.common

object Api
{
    // Ends with a slash, and no path in Method starts with one, so joining is plain concatenation:
    // the base followed by user/balance for Balance.
    const val BaseUrl = "https://service.example/api/"
    // A key name kept apart from BaseUrl; it holds no address itself.
    const val BaseUrlProperty = "wepaymoney.baseUrl"

    // Public endpoint paths, each relative to BaseUrl and starting with either user/ or order/.
    object Method
    {
        const val Registration   = "user/signup"
        const val RestorePassword = "user/recover"
        const val Authorization = "user/auth"
        const val Balance = "user/balance"
        const val OrderList = "order/list"
        const val OrderInfo = "order/get"
        const val OrderEvent = "order/event"
        const val OrderMy = "order/my"
        const val Complaint = "user/complaint"
        const val WebMoney = "user/webmoney"
        const val Mobile = "user/mobile"
        const val Referral = "user/referral"
        const val Completed = "order/completed"
        const val Withdrawal = "user/withdrawal"
    }

    // Builds the same kinds of paths from two private prefixes by constant concatenation, e.g.
    // User + "signup" gives user/signup, equal to Method.Registration. Its names differ from
    // Method (Signup vs Registration, Get vs OrderInfo), and being private it is visible only
    // inside Api, so a changed path must be edited in both places.
    private object Path
    {
        private const val Order = "order/"
        private const val User = "user/"

        const val Signup   = User + "signup"
        const val Recover  = User + "recover"
        const val Auth     = User + "auth"
        const val Balance  = User + "balance"
        const val Referral = User + "referral"
        const val WebMoney = User + "webmoney"
        const val Mobile   = User + "mobile"
        const val Complaint = User + "complaint"
        const val Withdrawal = User + "withdrawal"

        const val List = Order + "list"
        const val My = Order + "my"
        const val Completed = Order + "completed"
        const val Get = Order + "get"
        const val Event = Order + "event"
    }

    // Fixed message texts; any equality test against them is exact, so spelling, case and
    // punctuation as written, such as the trailing "!" or the lowercase "deviceId mismatch", are
    // significant.
    object Message
    {
        private var TokenIsInvalid: String
        private var TokenHasExpired: String
        private var DeviceIdExists: String
        private var WrongDeviceId: String
        private var NoFeedback: String
        private var OrderLimited: String
        private var DeviceIdMismatch: String
        private var EmailIsNotExist: String
        private var EmailAlreadyExist: String
        private var AuthenticationFailed: String
        private var WaitingForActivation: String
        private var UsersRoleIsNotExecutor: String

        // Only this init assigns the private vars, so each getter below returns the same text for
        // the life of the process.
        init
        {
            TokenIsInvalid = "Token is invalid"
            TokenHasExpired = "Token has expired"
            DeviceIdExists = "DeviceID is already exist"
            WrongDeviceId = "DeviceIDs are different!"
            NoFeedback = "No feedback."
            OrderLimited = "Order limited."
            DeviceIdMismatch = "deviceId mismatch"
            EmailIsNotExist = "Email is not exists"
            EmailAlreadyExist = "Email already exists"
            AuthenticationFailed = "Authentication failed"
            WaitingForActivation = "Waiting for activation"
            UsersRoleIsNotExecutor = "User's role is not executor"
        }

        val tokenIsInvalid: String
            get() = TokenIsInvalid

        val tokenHasExpired: String
            get() = TokenHasExpired

        val deviceIdExists: String
            get() = DeviceIdExists

        val wrongDeviceId: String
            get() = WrongDeviceId

        val noFeedback: String
            get() = NoFeedback

        val orderLimited: String
            get() = OrderLimited

        val deviceIdMismatch: String
            get() = DeviceIdMismatch

        val emailIsNotExist: String
            get() = EmailIsNotExist

        val emailAlreadyExist: String
            get() = EmailAlreadyExist

        val authenticationFailed: String
            get() = AuthenticationFailed

        val waitingForActivation: String
            get() = WaitingForActivation

        val usersRoleIsNotExecutor: String
            get() = UsersRoleIsNotExecutor
    }

    // Lowercase event names, set once in init and read through getters only.
    object Event
    {
        private var Install: String
        private var Run: String
        private var Sent: String
        private var Hold: String
        private var Cancel: String
        private var Validated: String
        private var Reserved: String

        init
        {
            Install = "install"
            Run = "run"
            Sent = "sent"
            Hold = "hold"
            Cancel = "cancel"
            Validated = "validated"
            Reserved = "reserved"
        }

        val install: String
            get() = Install

        val run: String
            get() = Run

        val sent: String
            get() = Sent

        val hold: String
            get() = Hold

        val cancel: String
            get() = Cancel

        val validated: String
            get() = Validated

        val reserved: String
            get() = Reserved
    }

    // Order kinds as lowercase strings; only these two values are defined here.
    object OrderType
    {
        private var Down: String
        private var Feedback: String

        init
        {
            Down = "down"
            Feedback = "feedback"
        }

        val down: String
        get() = Down

        val feedback: String
            get() = Feedback
    }

    // Feedback levels as lowercase strings; three distinct values, none equal to an OrderType
    // value.
    object FeedbackType
    {
        private var Free: String
        private var Words: String
        private var Full: String

        init
        {
            Free = "free"
            Words = "words"
            Full = "full"
        }

        val free: String
            get() = Free

        val words: String
            get() = Words

        val full: String
            get() = Full
    }
}
