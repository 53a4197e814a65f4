/*
 * Wires up the app's objects. One Container is built from the platform's application context and
 * activity receiver, and from them it creates the services, repositories, clients and request
 * factories that the view models depend on, handing them out through the two resolver interfaces.
 * Services, repositories and clients are lazy properties, so each one is built on first access and
 * that same instance is then returned to every later consumer of this container. Request factories
 * are function objects that capture the container and build a new request on each call. View
 * models are constructed anew on every resolve call and receive the shared services as constructor
 * arguments.
 */
package com.syvenia.wepaymoney.infrastructure

import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.type.func.Func
import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.type.func.FuncTwo
import com.syvenia.wepaymoney.contracts.ICompletedOrdersRepository
import com.syvenia.wepaymoney.contracts.IOrderItemRepository
import com.syvenia.wepaymoney.contracts.IServiceResolver
import com.syvenia.wepaymoney.contracts.IViewModelResolver
import com.syvenia.wepaymoney.contracts.client.IBalanceClient
import com.syvenia.wepaymoney.contracts.client.IComplaintClient
import com.syvenia.wepaymoney.contracts.client.INewOrdersRepository
import com.syvenia.wepaymoney.contracts.client.IOrderClient
import com.syvenia.wepaymoney.contracts.client.IUserClient
import com.syvenia.wepaymoney.contracts.factory.IMainTabsFactory
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IAppLaunchService
import com.syvenia.wepaymoney.contracts.service.IBalanceWebService
import com.syvenia.wepaymoney.contracts.service.IComplaintWebService
import com.syvenia.wepaymoney.contracts.service.IDateTimeService
import com.syvenia.wepaymoney.contracts.service.IDeviceService
import com.syvenia.wepaymoney.contracts.service.ILocalizationService
import com.syvenia.wepaymoney.contracts.service.IMessageBoxService
import com.syvenia.wepaymoney.contracts.service.IMessageService
import com.syvenia.wepaymoney.contracts.service.INavigationService
import com.syvenia.wepaymoney.contracts.service.IOrderFeedbackTimeService
import com.syvenia.wepaymoney.contracts.service.IOrderUpdateService
import com.syvenia.wepaymoney.contracts.service.IOrdersWebService
import com.syvenia.wepaymoney.contracts.service.IPackageService
import com.syvenia.wepaymoney.contracts.service.IPartnersService
import com.syvenia.wepaymoney.contracts.service.ISettingsService
import com.syvenia.wepaymoney.contracts.service.IShareService
import com.syvenia.wepaymoney.contracts.service.IStartupService
import com.syvenia.wepaymoney.contracts.service.IThreedayService
import com.syvenia.wepaymoney.contracts.service.IUserWebService
import com.syvenia.wepaymoney.contracts.service.IValidationService
import com.syvenia.wepaymoney.contracts.service.IViewModelValidationService
import com.syvenia.wepaymoney.database.CompletedOrdersRepository
import com.syvenia.wepaymoney.database.DatabaseConnection
import com.syvenia.wepaymoney.database.NewOrdersRepository
import com.syvenia.wepaymoney.database.OrderItemRepository
import com.syvenia.wepaymoney.factory.MainTabsFactory
import com.syvenia.wepaymoney.model.client.BalanceClient
import com.syvenia.wepaymoney.model.client.ComplaintClient
import com.syvenia.wepaymoney.model.client.OrderClient
import com.syvenia.wepaymoney.model.client.UserClient
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.configuration.OrderEventConfiguration
import com.syvenia.wepaymoney.model.configuration.RegistrationConfiguration
import com.syvenia.wepaymoney.model.configuration.RestorePasswordConfiguration
import com.syvenia.wepaymoney.model.platform.PlatformValues
import com.syvenia.wepaymoney.model.request.AmountRequest
import com.syvenia.wepaymoney.model.request.ComplaintRequest
import com.syvenia.wepaymoney.model.request.LoginRequest
import com.syvenia.wepaymoney.model.request.MobileRequest
import com.syvenia.wepaymoney.model.request.MyOrdersRequest
import com.syvenia.wepaymoney.model.request.OrderEventRequest
import com.syvenia.wepaymoney.model.request.OrderHistoryRequest
import com.syvenia.wepaymoney.model.request.OrderInfoRequest
import com.syvenia.wepaymoney.model.request.OrdersRequest
import com.syvenia.wepaymoney.model.request.ReferralRequest
import com.syvenia.wepaymoney.model.request.RegistrationRequest
import com.syvenia.wepaymoney.model.request.RestorePasswordRequest
import com.syvenia.wepaymoney.model.request.WebMoneyRequest
import com.syvenia.wepaymoney.model.request.WithdrawalHistoryRequest
import com.syvenia.wepaymoney.service.AccountService
import com.syvenia.wepaymoney.service.AppLaunchService
import com.syvenia.wepaymoney.service.BalanceWebService
import com.syvenia.wepaymoney.service.ComplaintWebService
import com.syvenia.wepaymoney.service.DateTimeService
import com.syvenia.wepaymoney.service.DeviceService
import com.syvenia.wepaymoney.service.LocalizationService
import com.syvenia.wepaymoney.service.MessageBoxService
import com.syvenia.wepaymoney.service.MessageService
import com.syvenia.wepaymoney.service.NavigationService
import com.syvenia.wepaymoney.service.OrderFeedbackTimeService
import com.syvenia.wepaymoney.service.OrderUpdateService
import com.syvenia.wepaymoney.service.OrdersWebService
import com.syvenia.wepaymoney.service.PackageService
import com.syvenia.wepaymoney.service.PartnersService
import com.syvenia.wepaymoney.service.SettingsService
import com.syvenia.wepaymoney.service.ShareService
import com.syvenia.wepaymoney.service.StartupService
import com.syvenia.wepaymoney.service.ThreedayService
import com.syvenia.wepaymoney.service.UserWebService
import com.syvenia.wepaymoney.service.ValidationService
import com.syvenia.wepaymoney.service.ViewModelValidationService
import com.syvenia.wepaymoney.viewModel.AmountMethodViewModel
import com.syvenia.wepaymoney.viewModel.BalanceViewModel
import com.syvenia.wepaymoney.viewModel.ComplaintViewModel
import com.syvenia.wepaymoney.viewModel.CompletedOrdersViewModel
import com.syvenia.wepaymoney.viewModel.LoginViewModel
import com.syvenia.wepaymoney.viewModel.MainViewModel
import com.syvenia.wepaymoney.viewModel.NewOrdersViewModel
import com.syvenia.wepaymoney.viewModel.OrderInfoViewModel
import com.syvenia.wepaymoney.viewModel.PartnersViewModel
import com.syvenia.wepaymoney.viewModel.RegistrationViewModel
import com.syvenia.wepaymoney.viewModel.RestorePasswordViewModel
import com.syvenia.wepaymoney.viewModel.TransactionsViewModel

/**
 * Serves both resolver contracts from one set of lazy instances, so the object returned by
 * resolveStartupService is the same one the view models and services reach through
 * settingsService. Several lazy bodies refer to factory properties declared further down. This
 * works because a lazy body runs only on first access, after the constructor has initialised every
 * plain property, so no lazy service may be touched from initialisation code placed above those
 * factory declarations.
 */
class Container(private val platformValues: PlatformValues)
    : IViewModelResolver, IServiceResolver {
    //Services
    private val validationService by lazy { ValidationService() as IValidationService }
    /**
     * Kotlin's lazy uses synchronized initialisation by default, so even concurrent first accesses
     * build each of these services only once per container.
     */
    private val messageService by lazy { MessageService() as IMessageService }
    /**
     * Built from the activity receiver rather than the application context. The same navigation
     * instance goes to most of the view models below, so any state it keeps is shared across
     * screens.
     */
    private val navigationService by lazy { NavigationService(platformValues.activityReceiver) as INavigationService}
    /**
     * Receives three request factories instead of ready requests, so it can create a fresh login,
     * registration or restore-password request per operation. The clients and services those
     * factories capture are only instantiated when a factory is invoked, not when userService
     * itself is built.
     */
    private val userService by lazy { UserWebService(
        platformValues.applicationContext,
        loginRequestFactory,
        registrationRequestFactory,
        restorePasswordRequestFactory) as IUserWebService}

    /**
     * The most widely shared instance. It is injected into several web services, most request
     * types and many view models, so all of them reference one account object.
     */
    private val accountService by lazy { AccountService(platformValues.applicationContext) as IAccountService }
    /**
     * Refers to settingsService, which is declared on the next line. Lazy ordering makes this
     * legal, and the first access to startupService also builds settingsService and, through it,
     * accountService.
     */
    private val startupService by lazy { StartupService(platformValues.activityReceiver, settingsService) as IStartupService}
    private val settingsService by lazy { SettingsService(
        accountService
    ) as ISettingsService}
    private val localizationService by lazy { LocalizationService(platformValues.applicationContext) as ILocalizationService }
    /**
     * Takes the login factory alongside four order factories. The single loginRequestFactory
     * object is shared by the user, order, complaint and balance web services.
     */
    private val orderService by lazy {
        OrdersWebService(
            platformValues.applicationContext,
            loginRequestFactory,
            accountService,
            newOrdersRequestFactory,
            orderInfoRequestFactory,
            myOrderRequestFactory,
            orderEventRequestFactory) as IOrdersWebService }

    /**
     * Wraps the same validationService instance that BalanceViewModel also receives directly.
     */
    private val viewModelValidationService by lazy { ViewModelValidationService(
        validationService
    )  as IViewModelValidationService}
    private val messageBoxService by lazy { MessageBoxService(platformValues.activityReceiver) as IMessageBoxService }
    private val packageService by lazy { PackageService(platformValues.activityReceiver) as IPackageService }
    /**
     * One instance is shared by every request built by orderEventRequestFactory and by the
     * new-orders and completed-orders view models.
     */
    private val orderUpdateService by lazy { OrderUpdateService() as IOrderUpdateService }
    private val appLaunchService by lazy { AppLaunchService(platformValues.activityReceiver) as IAppLaunchService }
    /**
     * The same dateTimeService is injected into threedayService and captured by the new-orders and
     * my-orders request factories.
     */
    private val dateTimeService by lazy { DateTimeService(
        platformValues.applicationContext
    ) as IDateTimeService }

    private val threedayService by lazy { ThreedayService(
        dateTimeService
    ) as IThreedayService }

    /**
     * Gets the shared login factory plus the complaint factory. Its only consumer here is
     * ComplaintViewModel.
     */
    private val complaintWebService by lazy { ComplaintWebService(
        platformValues.applicationContext,
        loginRequestFactory,
        accountService,
        complaintRequestFactory
    ) as IComplaintWebService }

    /**
     * Receives six balance-related factories plus the login one. Its single instance is shared by
     * the balance, transactions and partners view models.
     */
    private val balanceWebService by lazy { BalanceWebService(
        platformValues.applicationContext,
        loginRequestFactory,
        accountService,
        amountRequestFactory,
        webMoneyRequestFactory,
        mobileRequestFactory,
        withdrawalHistoryRequestFactory,
        referralRequestFactory,
        orderHistoryRequestFactory
    ) as IBalanceWebService }


    private val shareService by lazy { ShareService(platformValues.activityReceiver) as IShareService }
    private val partnersService by lazy { PartnersService() as IPartnersService}
    private val deviceService by lazy { DeviceService(platformValues.applicationContext)  as IDeviceService}
    /**
     * Wraps the shared account service. Among the view models, only OrderInfoViewModel receives
     * it.
     */
    private val orderFeedbackTimeService by lazy { OrderFeedbackTimeService(accountService) as IOrderFeedbackTimeService}

    //Database
    private val databaseConnection by lazy { DatabaseConnection(platformValues.applicationContext) }
    /**
     * The only repository built on databaseConnection. The completed-orders and new-orders
     * repositories take no constructor arguments.
     */
    private val orderItemRepository by lazy { OrderItemRepository(databaseConnection) as IOrderItemRepository}
    /**
     * The same instance reaches every MyOrdersRequest created by myOrderRequestFactory and every
     * CompletedOrdersViewModel.
     */
    private val completedOrdersRepository by lazy { CompletedOrdersRepository() as ICompletedOrdersRepository }
    /**
     * The same instance reaches every OrdersRequest created by newOrdersRequestFactory and every
     * NewOrdersViewModel.
     */
    private val newOrdersRepository by lazy { NewOrdersRepository() as INewOrdersRepository }

    //Clients
    private val userClient by lazy { UserClient() as IUserClient }
    /**
     * Clients take no arguments. orderClient is shared by the orders, order-info, my-orders and
     * order-event requests.
     */
    private val orderClient by lazy { OrderClient() as IOrderClient }
    private val complaintClient by lazy { ComplaintClient() as IComplaintClient }

    /**
     * Shared by all six balance requests: amount, web money, mobile, withdrawal history, referral
     * and order history.
     */
    private val balanceClient by lazy { BalanceClient() as IBalanceClient }

    //Factories
    private val mainTabsFactory by lazy { MainTabsFactory(localizationService) as IMainTabsFactory }

    //---------------------------------------------------DATA REQUESTS---------------------------------------------------

    private val loginRequestFactory = FuncOne { configuration: LoginConfiguration ->
        LoginRequest(
            configuration,
            userClient,
            settingsService,
            deviceService)
    }

    /**
     * Unlike the login request, the registration request receives no settingsService.
     */
    private val registrationRequestFactory = FuncOne { conf : RegistrationConfiguration ->
        RegistrationRequest(conf, userClient, deviceService)
    }

    private val restorePasswordRequestFactory = FuncOne { configuration: RestorePasswordConfiguration ->
        RestorePasswordRequest(configuration, userClient)
    }

    /**
     * Takes the message and order id on each call. The client and account service are read from
     * the container at call time, so the first complaint also instantiates complaintClient if
     * nothing has done so earlier.
     */
    private val complaintRequestFactory = FuncTwo { complaintMessage: String, orderId: Long ->
        ComplaintRequest(
            complaintMessage,
            orderId,
            complaintClient,
            accountService
        )
    }

    /**
     * Zero-argument factory. Every call yields a new AmountRequest over the shared account service
     * and balance client.
     */
    private val amountRequestFactory = Func {
        AmountRequest(
            accountService,
            balanceClient
        )
    }

    /**
     * The repository passed here is the same object NewOrdersViewModel receives, so both hold one
     * new-orders store.
     */
    private val newOrdersRequestFactory = Func {
        OrdersRequest(
            orderClient,
            accountService,
            dateTimeService,
            newOrdersRepository
        )
    }

    /**
     * Bound to one order per call. Invoking it with 42, for example, yields an OrderInfoRequest
     * for order 42 that uses the shared order client and account service.
     */
    private val orderInfoRequestFactory = FuncOne { orderId: Long ->
        OrderInfoRequest(
            orderId,
            orderClient,
            accountService
        )
    }

    /**
     * The repository passed here is the same object CompletedOrdersViewModel receives.
     */
    private val myOrderRequestFactory = Func {
        MyOrdersRequest(
            orderClient,
            accountService,
            completedOrdersRepository,
            dateTimeService
        )
    }

    /**
     * The only request given orderUpdateService, alongside the device service and the caller's
     * event configuration.
     */
    private val orderEventRequestFactory = FuncOne { configuration: OrderEventConfiguration ->
        OrderEventRequest(
            configuration,
            orderClient,
            accountService,
            orderUpdateService,
            deviceService
        )
    }

    /**
     * Forwards the amount and the wmr string unchanged. The factory performs no range or format
     * check of its own.
     */
    private val webMoneyRequestFactory = FuncTwo { amount: Double, wmr: String ->
        WebMoneyRequest(
            amount,
            wmr,
            accountService,
            balanceClient)
    }

    /**
     * Forwards the amount and phone unchanged to a new MobileRequest. Like the web-money factory,
     * it performs no check here.
     */
    private val mobileRequestFactory = FuncTwo { amount: Double, phone: String ->
        MobileRequest(
            amount,
            phone,
            accountService,
            balanceClient
        )
    }

    /**
     * Same zero-argument pattern as amountRequestFactory: every call gives a new request over the
     * account service and balance client.
     */
    private val withdrawalHistoryRequestFactory = Func {
        WithdrawalHistoryRequest(
            accountService,
            balanceClient
        )
    }

    private val referralRequestFactory = Func {
        ReferralRequest(
            accountService,
            balanceClient
        )
    }

    private val orderHistoryRequestFactory = Func {
        OrderHistoryRequest(
            accountService,
            balanceClient
        )
    }

    //------------------------------------------IVIEW MODEL RESOLVERS-------------------------------------------------

    override fun resolveLoginViewModel(notify: INotifyPropertyChanged): LoginViewModel {
        // Each call builds a new LoginViewModel bound to the caller's notify object. Resolving
        // twice gives two view models over the same service instances.
        return LoginViewModel(
            notify,
            messageService,
            navigationService,
            userService,
            viewModelValidationService,
            messageBoxService,
            accountService)
    }

    override fun resolveRegistrationViewModel(notify: INotifyPropertyChanged): RegistrationViewModel {
        // Gets deviceService but not accountService, whereas LoginViewModel gets the reverse.
        return RegistrationViewModel(
            notify,
            messageService,
            userService,
            navigationService,
            viewModelValidationService,
            messageBoxService,
            deviceService)
    }

    override fun resolveRestorePasswordViewModel(notify: INotifyPropertyChanged): RestorePasswordViewModel {
        return RestorePasswordViewModel(
            notify,
            messageService,
            userService,
            navigationService,
            viewModelValidationService)
    }

    /**
     * Needs only the settings and navigation services, so resolving it before login builds the
     * account service only through settingsService.
     */
    override fun resolveMainViewModel(notify: INotifyPropertyChanged): MainViewModel {
        return MainViewModel(
            notify,
            settingsService,
            navigationService)
    }

    override fun resolveNewOrdersViewModel(notify: INotifyPropertyChanged): NewOrdersViewModel {
        // Shares orderUpdateService and newOrdersRepository with the requests that orderService
        // creates, because both point at the container's single instances.
        return NewOrdersViewModel(
            notify,
            orderService,
            navigationService,
            orderUpdateService,
            newOrdersRepository,
            messageService,
            messageBoxService)
    }

    override fun resolveOrderInfoViewModel(notify: INotifyPropertyChanged): OrderInfoViewModel {
        // Ten positional arguments whose order must match the constructor. Most are shared
        // services, and threedayService pulls in dateTimeService on first use.
        return OrderInfoViewModel(
            notify,
            orderService,
            packageService,
            messageBoxService,
            messageService,
            navigationService,
            appLaunchService,
            threedayService,
            accountService,
            orderFeedbackTimeService
        )
    }

    override fun resolveCompletedOrdersViewModel(notify: INotifyPropertyChanged): CompletedOrdersViewModel {
        // Receives the completed-orders repository that MyOrdersRequest also captures.
        return CompletedOrdersViewModel(
            notify,
            completedOrdersRepository,
            navigationService,
            orderService,
            orderUpdateService,
            messageService,
            messageBoxService)
    }

    override fun resolveComplaintViewModel(notify: INotifyPropertyChanged): ComplaintViewModel {
        return ComplaintViewModel(
            notify,
            complaintWebService,
            messageService)
    }

    /**
     * Needs only the account service, so resolving it creates no web service or client.
     */
    override fun resolveAmountMethodViewModel(notify: INotifyPropertyChanged): AmountMethodViewModel {
        return AmountMethodViewModel(
            notify,
            accountService)
    }

    override fun resolveBalanceViewModel(notify: INotifyPropertyChanged): BalanceViewModel {
        // Receives both validationService and viewModelValidationService. The latter wraps the
        // former, so both refer to one underlying validator.
        return BalanceViewModel(
            notify,
            accountService,
            localizationService,
            navigationService,
            balanceWebService,
            messageBoxService,
            messageService,
            validationService,
            viewModelValidationService
        )
    }

    override fun resolveTransactionsViewModel(notify: INotifyPropertyChanged): TransactionsViewModel {
        // Depends solely on balanceWebService, the same instance the balance and partners view
        // models use.
        return TransactionsViewModel(
            notify,
            balanceWebService)
    }

    override fun resolvePartnersViewModel(notify: INotifyPropertyChanged): PartnersViewModel {
        // Combines shareService, which is built on the activity receiver, with the shared balance
        // web service.
        return PartnersViewModel(
            notify,
            shareService,
            balanceWebService,
            messageBoxService,
            messageService)
    }

    //------------------------------------------ISERVICE RESOLVERS-------------------------------------------------

    override fun resolveStartupService(): IStartupService {
        // Returns the cached lazy instance. The first call builds it together with the settings
        // and account services.
        return startupService
    }

    override fun resolveLocalizationService(): ILocalizationService {
        // The same localization instance is injected into mainTabsFactory and BalanceViewModel.
        return localizationService
    }

    override fun resolveMainTabsFactory(): IMainTabsFactory {
        // The first call also builds localizationService if nothing has accessed it yet. Later
        // calls return the same factory.
        return mainTabsFactory
    }
}
