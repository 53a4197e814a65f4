/*
 * Bundles an ApplicationContext and an ActivityReceiver into one immutable holder.
 */
package com.syvenia.wepaymoney.model.platform

class PlatformValues(val applicationContext: ApplicationContext,
                     val activityReceiver: ActivityReceiver)
