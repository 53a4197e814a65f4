/*
 * Base tab fragment that gives subclasses a waiting dialog, the application's view-model resolver,
 * an overridable refresh hook and a flag marking destruction. The dialog is created in
 * onViewCreated, so reading progressDialog before that callback throws because it is lateinit.
 */
package com.syvenia.wepaymoney.fragment.base

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.syvenia.wepaymoney.MainApplication
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.contracts.IViewModelResolver

/**
 * Базовый фрагмент вкладки
 */
open class MainTabFragment : Fragment() {

    /**
     * Диалог ожидания отправки запроса
     */
    protected lateinit var progressDialog: ProgressDialog

    /**
     * Признак, что фрагмент был уничтожен
     */
    var isDestroyed = false

    /**
     * Резольвер моделей из контейнера
     */
    protected val viewModelResolver: IViewModelResolver
        get() {
            // Requires the fragment to be attached to an activity whose application is
            // MainApplication; otherwise the !! or the cast throws.
            return (activity!!.application as MainApplication)
                    .bootstrapper
                    .viewModelResolver
        }

    /**
     * onViewCreated; создание диалога ожидания
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressDialog = createProgressDialog(activity!!.getString(R.string.sending_request))
        // Dismissed at once so the dialog starts hidden until something shows it.
        progressDialog.dismiss()
    }

    /**
     * Создать диалог
     */
    fun createProgressDialog(message: String) : ProgressDialog {
        val dialog = ProgressDialog(activity!!)
        with(dialog) {
            // Indeterminate mode shows a spinner with no progress value.
            isIndeterminate = true
            setMessage(message)
        }
        return dialog
    }

    /**
     * В потомках переопределяет метод обновления данных фрагмента
     */
    open fun refresh(){ }

    override fun onDestroy() {
        super.onDestroy()
        // Once set, it stays true because nothing here resets it, so later code can check whether
        // the fragment is gone.
        isDestroyed = true
    }
}
