/*
 * Builds one Android view per profile form field described by InfoGateFieldData, choosing a
 * builder from the field's lowercased type in getFieldLayoutView. Each builder inflates a layout
 * without attaching it, colours its text with the card's primary text color, prefills widgets from
 * oldProfileData, and for editable fields wires focus and click listener objects that receive this
 * instance, the parent layout, the field and the style. Mutable Ref holders carry each field's
 * current value into those listeners. oldProfileData must be filled before inflation, because the
 * builders read it only then; the address path also fetches country and state lists through
 * networkHelper.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener
import com.belravel.nba2kleague.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the collaborators every field builder needs. When inflater is null, every builder returns
 * null, and so does getFieldLayoutView. coroutineScope is used in two places: it builds
 * networkHelper, and it launches the address state lookup on the main dispatcher. listener is
 * called with newProfileData by the single-checkbox handler.
 */
class CardSSOFormH16LayoutInflater(
    val inflater: LayoutInflater?,
    val context: Context,
    val activity: Activity?,
    val coroutineScope: CoroutineScope,
    val listener: ProfileUpdateListener?
) {

    /**
     * Stored profile values, keyed by field key. For address and seating fields, each part is
     * keyed by its own key from field.keys. Builders read this map only while inflating, so it
     * must be populated before getFieldLayoutView is called; a later change does not refresh views
     * already built. A missing key and an empty string both leave a widget blank.
     */
    var oldProfileData = mutableMapOf<String, String>()
    /**
     * Edited values to send back. In the code shown, the single-checkbox handler writes "true" or
     * "false" here under field.key. This same instance is handed to every listener object, so
     * those listeners can reach this public map through it.
     */
    var newProfileData = mutableMapOf<String, String>()
    /**
     * Source of the country and state lists used by the address builder and setStatePicker. It is
     * built from the same scope this class receives. Both lookups are made only from suspend
     * methods of this class.
     */
    var networkHelper: CardSSOFormH16NetworkHelper = CardSSOFormH16NetworkHelper(coroutineScope)

    /**
     * Returns the view for one field, or null when inflater is null. Dispatch uses the type string
     * lowercased with Kotlin's locale-independent lowercase(), so "OptInBox", "OPTINBOX" and
     * "optinbox" all reach the checkbox builder. Any type not listed, for example "email", falls
     * through to the raw text builder, so an unknown type still yields a plain text field. The
     * function is suspend because the address builder it may call is suspend.
     */
    suspend fun getFieldLayoutView(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        when(field.type.lowercase()) {
            "optinbox" -> {
                // Opt-in boxes and plain checkboxes share one builder. Whether one box or a group
                // of option boxes is drawn depends only on field.options.
                return inflateCheckboxFormField(field, ssoFormLayout, style)
            }
            "username" -> {
                return inflateUserNameFormField(field, ssoFormLayout, style)
            }
            "checkbox" -> {
                return inflateCheckboxFormField(field, ssoFormLayout, style)
            }
            "date" -> {
                return inflateDateFormField(field, ssoFormLayout, style)
            }
            "dropdown" -> {
                return inflateDropDownFormField(field, ssoFormLayout, style)
            }
            "seating" -> {
                return inflateSeatingFormField(field, ssoFormLayout, style)
            }
            "address" -> {
                return inflateAddressFormField(field, ssoFormLayout, style)
            }
            "rawtext" -> {
                return inflateRawTextFormField(field, ssoFormLayout, style)
            }
            "phone" -> {
                return inflatePhoneFormField(field, ssoFormLayout, style)
            }
            else -> {
                // Fallback for unrecognised types; the resulting view is identical to the one
                // built for "rawtext".
                return inflateRawTextFormField(field, ssoFormLayout, style)
            }
        }
    }

    /**
     * Builds a single text field with two value widgets: an EditText for editing and a TextView
     * for read-only display. Both are hidden first and filled with the stored value;
     * field.editable then decides which one is shown, so exactly one is visible afterwards. The
     * error view starts hidden and is handed to the focus listener.
     */
    private fun inflateRawTextFormField(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        inflater?.let {
            // attachToRoot is false, so the parent only supplies layout parameters. The caller
            // must add the returned view to a container itself.
            val rawTextView = it.inflate(R.layout.form_field_type_raw_text, ssoFormLayout, false)
            val rawTextLabel: TextView = rawTextView.findViewById(com.belravel.nba.mobileapp.R.id.raw_text_label)
            val rawTextInput: EditText = rawTextView.findViewById(com.belravel.nba.mobileapp.R.id.raw_text_edit_input)
            val rawTextProfileInput: TextView = rawTextView.findViewById(com.belravel.nba.mobileapp.R.id.raw_text_input)
            val rawTextError: TextView = rawTextView.findViewById(com.belravel.nba.mobileapp.R.id.raw_text_error)
            //set default
            rawTextError.hide()
            // Both value widgets start hidden. The editable branch below shows exactly one of
            // them; without that branch, no value would be visible.
            rawTextInput.hide()
            rawTextProfileInput.hide()
            // The title serves as the label and as the hint of both widgets, so an empty field
            // still shows what it is for.
            rawTextLabel.text = field.title
            rawTextInput.hint = field.title
            rawTextProfileInput.hint = field.title
            rawTextLabel.setTextColor(style.getCardPrimaryTextColor(context))
            rawTextInput.setTextColor(style.getCardPrimaryTextColor(context))
            rawTextProfileInput.setTextColor(style.getCardPrimaryTextColor(context))

            //set old profile value
            val oldRawTextValue = Ref.ObjectRef<String>()
            // The holder is shared with RawTextFocusChangeListener and starts as an empty string,
            // so the listener sees "" rather than null when nothing is stored. Because it is a
            // Ref, a value written to element later is seen by every object that holds it.
            oldRawTextValue.element = ""
            var rawTextHint: String?
            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                rawTextHint = oldProfileData[field.key]
                if (!rawTextHint.isNullOrEmpty()) {
                    oldRawTextValue.element = oldProfileData[field.key]
                    rawTextProfileInput.text = oldRawTextValue.element
                    rawTextInput.setText(oldRawTextValue.element)
                }
            }

            // callback
            if (field.editable) {
                // The input is tagged with field.key, so any code holding the view can read which
                // profile key it edits. Focus and click handling is delegated to listener objects
                // built per field: the focus listener gets the shared old-value holder and the
                // error view, while the click listener gets only the input.
                rawTextInput.show()
                rawTextProfileInput.hide()
                rawTextInput.tag = field.key
                rawTextInput.onFocusChangeListener =
                    RawTextFocusChangeListener(rawTextInput, oldRawTextValue, rawTextError, this, ssoFormLayout, field, style)
                rawTextInput.setOnClickListener(
                    RawTextClickListener(rawTextInput, this, ssoFormLayout,field, style))
            } else {
                rawTextInput.hide()
                rawTextProfileInput.show()
            }

            // Hiding happens after wiring, so a field listed in hiddenKeyList still carries its
            // prefilled value and listeners; it is simply not shown. Here the list is checked
            // against the field's own key.
            if(field.hiddenKeyList.contains(field.key)) {
                rawTextView.hide()
            }

            return rawTextView
        }
        return null
    }

    /**
     * Username variant of the raw text builder. It looks up the same view IDs in its own layout
     * and follows the same steps, differing only in the layout and in the focus and click listener
     * classes it attaches.
     */
    private fun inflateUserNameFormField(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        inflater?.let {
            val userNameView = it.inflate(R.layout.form_field_type_username, ssoFormLayout, false)
            val userNameLabel: TextView = userNameView.findViewById(com.belravel.nba.mobileapp.R.id.raw_text_label)
            val userNameInput: EditText = userNameView.findViewById(com.belravel.nba.mobileapp.R.id.raw_text_edit_input)
            val userNameProfileInput: TextView = userNameView.findViewById(com.belravel.nba.mobileapp.R.id.raw_text_input)
            val userNameError: TextView = userNameView.findViewById(com.belravel.nba.mobileapp.R.id.raw_text_error)
            //set default
            userNameError.hide()
            userNameInput.hide()
            userNameProfileInput.hide()
            userNameLabel.text = field.title
            userNameInput.hint = field.title
            userNameProfileInput.hint = field.title
            userNameLabel.setTextColor(style.getCardPrimaryTextColor(context))
            userNameInput.setTextColor(style.getCardPrimaryTextColor(context))
            userNameProfileInput.setTextColor(style.getCardPrimaryTextColor(context))

            //set old profile value
            val oldUserNameValue = Ref.ObjectRef<String>()
            // Starts empty for the same reason as in the raw text builder.
            // UserNameFocusChangeListener receives this holder.
            oldUserNameValue.element = ""
            var userNameHint: String?
            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                userNameHint = oldProfileData[field.key]
                if (!userNameHint.isNullOrEmpty()) {
                    oldUserNameValue.element = oldProfileData[field.key]
                    userNameProfileInput.text = oldUserNameValue.element
                    userNameInput.setText(oldUserNameValue.element)
                }
            }

            // callback
            if (field.editable) {
                userNameInput.show()
                userNameProfileInput.hide()
                userNameInput.tag = field.key
                userNameInput.onFocusChangeListener =
                    UserNameFocusChangeListener(userNameInput, oldUserNameValue, userNameError, this, ssoFormLayout, field, style)
                userNameInput.setOnClickListener(
                    UserNameClickListener(userNameInput, this, ssoFormLayout, field, style))
            } else {
                userNameInput.hide()
                userNameProfileInput.show()
            }

            if(field.hiddenKeyList.contains(field.key)) {
                userNameView.hide()
            }

            return userNameView
        }
        return null
    }

    suspend fun inflateAddressFormField(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        inflater?.let {
            val addressView = it.inflate(R.layout.form_field_type_address, ssoFormLayout, false)
            val addressLabel: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_label)
            val addressEditInputAddress1: EditText = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_edit_input_address1)
            val addressEditInputAddress2: EditText = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_edit_input_address2)
            val addressEditInputCity: EditText = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_edit_input_city)
            val addressEditInputState: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_edit_input_state)
            val addressEditInputZip: EditText = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_edit_input_zip)
            val addressInputCountry: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_input_country)
            val addressTextInputAddress1: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_input_address1)
            val addressTextInputAddress2: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_input_address2)
            val addressTextInputCity: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_input_city)
            val addressTextInputState: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_input_state)
            val addressTextInputZip: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_input_zip)
            val addressErrorTextView: TextView = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_error)
            val addressEditGroup: LinearLayout = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_edit_group)
            val addressTextGroup: LinearLayout = addressView.findViewById(com.belravel.nba.mobileapp.R.id.address_text_group)

            // Only the error view is hidden up front. Unlike the simpler builders, the part
            // widgets are not, so their visibility comes from the layout unless the prefill block
            // below changes it.
            addressErrorTextView.hide()
            addressLabel.text = field.title
            addressLabel.setTextColor(style.getCardPrimaryTextColor(context))
            addressEditInputAddress1.setTextColor(style.getCardPrimaryTextColor(context))
            addressEditInputAddress2.setTextColor(style.getCardPrimaryTextColor(context))
            addressEditInputCity.setTextColor(style.getCardPrimaryTextColor(context))
            addressEditInputState.setTextColor(style.getCardPrimaryTextColor(context))
            addressInputCountry.setTextColor(style.getCardPrimaryTextColor(context))
            addressTextInputAddress1.setTextColor(style.getCardPrimaryTextColor(context))
            addressTextInputAddress2.setTextColor(style.getCardPrimaryTextColor(context))
            addressTextInputCity.setTextColor(style.getCardPrimaryTextColor(context))
            addressTextInputZip.setTextColor(style.getCardPrimaryTextColor(context))
            addressTextInputState.setTextColor(style.getCardPrimaryTextColor(context))
            addressEditInputZip.setTextColor(style.getCardPrimaryTextColor(context))

            // The allowed-country and allowed-state lists default to empty and are replaced only
            // by a non-empty list from field.validation. They are Ref holders, so the country
            // picker listener and the state lookup read the same list object.
            val allowedCountries = Ref.ObjectRef<List<String>>()
            allowedCountries.element = mutableListOf()
            field.validation?.allowedCountries?.elements?.let { list ->
                if(!list.isNullOrEmpty()) {
                    allowedCountries.element = list
                }
            }

            val allowedStates = Ref.ObjectRef<List<String>>()
            allowedStates.element = mutableListOf()
            field.validation?.allowedStates?.elements?.let { list ->
                if(!list.isNullOrEmpty()) {
                    allowedStates.element = list
                }
            }

            // One holder per address part, each starting as "". The same holders are passed to the
            // state lookup and to that part's focus listener, so a value written to a holder's
            // element by any of them is visible to all the others.
            val addressCountryValue = Ref.ObjectRef<String>()
            addressCountryValue.element = ""
            val addressCountryCodeValue = Ref.ObjectRef<String>()
            addressCountryCodeValue.element = ""
            val addressStateValue = Ref.ObjectRef<String>()
            addressStateValue.element = ""
            val addressAddress1Value = Ref.ObjectRef<String>()
            addressAddress1Value.element = ""
            val addressAddress2Value = Ref.ObjectRef<String>()
            addressAddress2Value.element = ""
            val addressCityValue = Ref.ObjectRef<String>()
            addressCityValue.element = ""
            val addressZipValue = Ref.ObjectRef<String>()
            addressZipValue.element = ""

            //country optionList
            val countryList = mutableMapOf<String, String?>()
            field.keys?.let { fieldKey ->
                if (!oldProfileData.isEmpty()) {
                    // Address parts are checked against literal part names in hiddenKeyList
                    // ("country", "city", "state", "zip", "street1", "street2"), not against the
                    // key values in field.keys. The seating builder checks key values instead.
                    if (!fieldKey.country.isNullOrEmpty() && !field.hiddenKeyList.contains("country")) {
                        fieldKey.country?.let { countryKey ->
                            addressInputCountry.show()
                            if (oldProfileData.containsKey(countryKey)) {
                                if (!oldProfileData[countryKey].isNullOrEmpty()) {
                                    addressCountryValue.element = oldProfileData[countryKey]
                                    addressInputCountry.text = addressCountryValue.element
                                }
                            }
                            val localeCountryCode = context.resources.configuration.locale.country
                            // The country list is fetched only when old profile data exists and
                            // the country part is present and not hidden. In every other case
                            // countryList stays empty, and that empty map is what the country
                            // picker receives.
                            val countriesDetails = networkHelper.getCountryList(context)
                            countryList.put(localeCountryCode, "")
                            countriesDetails?.countries?.let { countries ->
                                if(!countries.isNullOrEmpty()) {
                                    for (c in countries) {
                                        // The stored country is a name, so its code is found by an
                                        // exact, case-sensitive name match. A stored "Canada"
                                        // yields code "CA", while a stored "canada" matches
                                        // nothing and leaves the code as "". The loop continues
                                        // after a match, so if two entries share a name, the last
                                        // one wins.
                                        if (c.country.countryName.equals(addressCountryValue.element, ignoreCase = false)) {
                                            addressCountryCodeValue.element = c.country.countryID
                                        }
                                        // In both branches the entry's key is the country's code
                                        // and its value is its name. When that code is the
                                        // locale's, put replaces the empty name seeded above
                                        // without moving the entry.
                                        if (c.country.countryID.equals(localeCountryCode, ignoreCase = false)) {
                                            countryList.put(localeCountryCode, c.country.countryName)
                                        } else {
                                            countryList.put(c.country.countryID, c.country.countryName)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        addressInputCountry.hide()
                    }

                    //city
                    if (!fieldKey.city.isNullOrEmpty() && !field.hiddenKeyList.contains("city")) {
                        fieldKey.city?.let { cityKey ->
                            addressEditInputCity.show()
                            addressTextInputCity.show()
                            if (oldProfileData.containsKey(cityKey)) {
                                if (!oldProfileData[cityKey].isNullOrEmpty()) {
                                    addressCityValue.element = oldProfileData[cityKey]
                                    addressEditInputCity.setText(addressCityValue.element)
                                    addressTextInputCity.text = addressCityValue.element
                                }
                            }
                        }
                    } else {
                        addressEditInputCity.hide()
                        addressTextInputCity.hide()
                    }

                    //state
                    if (!fieldKey.state.isNullOrEmpty()) {
                        if (!field.hiddenKeyList.contains("state")) {
                            // When the state part is shown, AddressStateLookup is launched on the
                            // main dispatcher with every part's widgets and holders, then invoked
                            // with the launched coroutine's scope. launch returns at once, so the
                            // lookup is not ordered before the zip and street prefill that
                            // follows, and the view may be returned before it runs. This launch
                            // happens whether or not the field is editable.
                            addressEditInputState.show()
                            addressTextInputState.show()
                            fieldKey.state?.let { stateKey ->
                                if (oldProfileData.containsKey(stateKey)) {
                                    if (!oldProfileData[stateKey].isNullOrEmpty()) {
                                        addressStateValue.element = oldProfileData[stateKey]
                                        addressEditInputState.text = addressStateValue.element
                                        addressTextInputState.text = addressStateValue.element
                                    }
                                }
                            }
                            // initialize list
                            coroutineScope.launch(Dispatchers.Main) {
                                // country callback
                                AddressStateLookup(addressInputCountry,
                                    addressCountryValue,
                                    countryList,
                                    addressCountryCodeValue,
                                    addressEditInputCity,
                                    addressTextInputCity,
                                    addressCityValue,
                                    addressEditInputState,
                                    addressTextInputState,
                                    addressStateValue,
                                    addressErrorTextView,
                                    allowedStates,
                                    addressEditInputZip,
                                    addressTextInputZip,
                                    addressZipValue,
                                    addressEditInputAddress1,
                                    addressTextInputAddress1,
                                    addressAddress1Value,
                                    addressEditInputAddress2,
                                    addressTextInputAddress2,
                                    addressAddress2Value,
                                    this@CardSSOFormH16LayoutInflater,
                                    ssoFormLayout,
                                    field,
                                    style).invoke(this)
                            }
                        } else {
                            // A hidden state part has both widgets hidden, and no state lookup is
                            // launched.
                            addressEditInputState.hide()
                            addressTextInputState.hide()
                        }
                    } else {
                        addressEditInputState.hide()
                        addressTextInputState.hide()
                    }

                    //zip
                    if (!fieldKey.zip.isNullOrEmpty() && !field.hiddenKeyList.contains("zip")) {
                        fieldKey.zip?.let { zipKey ->
                            addressEditInputZip.show()
                            addressTextInputZip.show()
                            if (oldProfileData.containsKey(zipKey)) {
                                if (!oldProfileData[zipKey].isNullOrEmpty()) {
                                    addressZipValue.element = oldProfileData[zipKey]
                                    addressEditInputZip.setText(addressZipValue.element)
                                    addressTextInputZip.text = addressZipValue.element
                                }
                            }
                        }
                    } else {
                        addressEditInputZip.hide()
                        addressTextInputZip.hide()
                    }

                    //address1
                    if (!fieldKey.street1.isNullOrEmpty() && !field.hiddenKeyList.contains("street1")) {
                        fieldKey.street1?.let { addressKey ->
                            addressEditInputAddress1.show()
                            addressTextInputAddress1.show()
                            if (oldProfileData.containsKey(addressKey)) {
                                if (!oldProfileData[addressKey].isNullOrEmpty()) {
                                    addressAddress1Value.element = oldProfileData[addressKey]
                                    addressEditInputAddress1.setText(addressAddress1Value.element)
                                    addressTextInputAddress1.text = addressAddress1Value.element
                                }
                            }
                        }
                    } else {
                        addressEditInputAddress1.hide()
                        addressTextInputAddress1.hide()
                    }

                    //address2
                    if (!fieldKey.street2.isNullOrEmpty() && !field.hiddenKeyList.contains("street2")) {
                        fieldKey.street2?.let { addressKey ->
                            addressEditInputAddress2.show()
                            addressTextInputAddress2.show()
                            if (oldProfileData.containsKey(addressKey)) {
                                if (!oldProfileData[addressKey].isNullOrEmpty()) {
                                    addressAddress2Value.element = oldProfileData[addressKey]
                                    addressEditInputAddress2.setText(addressAddress2Value.element)
                                    addressTextInputAddress2.text = addressAddress2Value.element
                                }
                            }
                        }
                    } else {
                        addressEditInputAddress2.hide()
                        addressTextInputAddress2.hide()
                    }
                }
            }

            // callback
            if (field.editable) {
                // Editable address: the edit group is shown and the text group hidden. The two
                // read-only street TextViews are also hidden individually.
                addressTextInputAddress2.hide()
                addressTextInputAddress1.hide()
                addressEditGroup.show()
                addressTextGroup.hide()

                // handle state picker
                if(field.hiddenKeyList.contains("country") && !field.defaultCountry.isNullOrEmpty()) {
                    // When the country part is hidden and a default country is set, there is no
                    // country picker, so the state picker is built straight from defaultCountry.
                    // The allowed states and the current state are passed as their values at this
                    // moment, not as holders, so later changes to those Refs do not reach this
                    // picker.
                    setStatePicker(
                        field.defaultCountry,
                        addressEditInputState,
                        addressErrorTextView,
                        field,
                        allowedStates.element,
                        addressStateValue.element
                    )
                } else {
                    // Otherwise the country TextView becomes the picker, and field.keys must be
                    // non-null here or the !! throws. Because the view is focusable in touch mode,
                    // the first tap only gives it focus and reaches the focus listener; later taps
                    // reach the click listener.
                    addressInputCountry.tag = field.keys!!.country
                    addressInputCountry.isFocusableInTouchMode = true
                    addressInputCountry.isClickable = true

                    // set country picker
                    val countryListener = AddressCountryPickerListener(
                        addressInputCountry,
                        countryList,
                        addressCountryCodeValue,
                        allowedCountries,
                        addressErrorTextView,
                        addressEditInputState,
                        allowedStates,
                        addressStateValue,
                        this,
                        ssoFormLayout,
                        field,
                        style
                    )
                    // One AddressCountryPickerListener is built and handed to the click listener
                    // together with countryList. That picker listener also receives the state
                    // widget, the allowedStates holder and the state holder. The focus listener
                    // gets only the country holder and the shared error view.
                    addressInputCountry.onFocusChangeListener = AddressCountryFocusChangeListener(
                        addressInputCountry,
                        addressCountryValue,
                        addressErrorTextView,
                        this,
                        ssoFormLayout,
                        field,
                        style
                    )
                    addressInputCountry.setOnClickListener(
                        AddressCountryClickListener(
                            countryList,
                            countryListener,
                            this,
                            ssoFormLayout,
                            field,
                            style
                        )
                    )
                }

                //city
                addressEditInputCity.onFocusChangeListener = AddressCityFocusChangeListener(
                    addressEditInputCity,
                    addressCityValue,
                    addressErrorTextView,
                    this,
                    ssoFormLayout,
                    field,
                    style
                )
                // City, zip and both street lines each get two listeners. The focus listener holds
                // that part's Ref and the shared error view; the click listener holds only the
                // input. These are attached even to parts the prefill block hid.
                addressEditInputCity.setOnClickListener(
                    AddressCityClickListener(
                        addressEditInputCity,
                        this, ssoFormLayout,field, style
                    )
                )

                //zip
                addressEditInputZip.onFocusChangeListener = AddressZipFocusChangeListener(
                    addressEditInputZip,
                    addressZipValue,
                    addressErrorTextView,
                    this,
                    ssoFormLayout,
                    field,
                    style
                )
                addressEditInputZip.setOnClickListener(
                    AddressZipClickListener(
                        addressEditInputZip,
                        this,
                        ssoFormLayout,
                        field,
                        style
                    )
                )

                //address1
                addressEditInputAddress1.onFocusChangeListener = AddressStreet1FocusChangeListener(
                    addressEditInputAddress1,
                    addressAddress1Value,
                    addressErrorTextView,
                    this,
                    ssoFormLayout,
                    field,
                    style
                )
                addressEditInputAddress1.setOnClickListener(
                    AddressStreet1ClickListener(
                        addressEditInputAddress1,
                        this,
                        ssoFormLayout,
                        field,
                        style
                    )
                )

                //address2
                addressEditInputAddress2.onFocusChangeListener = AddressStreet2FocusChangeListener(
                    addressEditInputAddress2,
                    addressAddress2Value,
                    addressErrorTextView,
                    this,
                    ssoFormLayout,
                    field,
                    style
                )
                addressEditInputAddress2.setOnClickListener(
                    AddressStreet2ClickListener(
                        addressEditInputAddress2,
                        this,
                        ssoFormLayout,
                        field,
                        style
                    )
                )
            } else {
                // Read-only address: the edit group is hidden and the text group shown, so the
                // prefilled TextViews display the values. No listeners are attached.
                addressEditInputAddress2.hide()
                addressEditInputAddress1.hide()
                addressEditGroup.hide()
                addressTextGroup.show()
            }

            return addressView
        }
        return null
    }

    /**
     * Builds a date field whose value is picked from a DatePickerDialog rather than typed. The
     * stored value is an ISO 8601 string shown as MM/dd/yyyy, and the raw string is kept in
     * oldDateValue for the listeners. A minimum age from validation moves a separate calendar back
     * by that many years. That calendar goes to DateSetListener, while the dialog itself opens on
     * today's date.
     */
    private fun inflateDateFormField(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        inflater?.let {
            val dateView = it.inflate(R.layout.form_field_type_date, ssoFormLayout, false)
            val dateLabel: TextView = dateView.findViewById(com.belravel.nba.mobileapp.R.id.date_label)
            val dateInput: TextView = dateView.findViewById(com.belravel.nba.mobileapp.R.id.date_input)
            val dateError: TextView = dateView.findViewById(com.belravel.nba.mobileapp.R.id.date_error)
            dateError.hide()
            dateLabel.text = field.title
            dateInput.hint = field.title
            dateLabel.setTextColor(style.getCardPrimaryTextColor(context))
            dateInput.setTextColor(style.getCardPrimaryTextColor(context))
            val calendar = Calendar.getInstance()
            val oldDateValue = Ref.ObjectRef<String>()
            oldDateValue.element = ""
            // customMaxDate holds a year, not a full date. If the current year is Y and minAge is
            // 18, it becomes Y minus 18, and calendar is set to that year with today's month and
            // day. Without minAge, calendar stays at the current moment.
            var customMaxDate = 0
            var formattedDateText: String? = ""
            var dateFormatFrom: Date? = null

            // date picker
            field.validation?.let { dateValidation ->
                dateValidation.minAge?.let { minAge ->
                    val currentCalendar = Calendar.getInstance()
                    customMaxDate = currentCalendar.get(Calendar.YEAR)
                    customMaxDate -= minAge
                    calendar.set(
                        customMaxDate,
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    )
                }
            }

            // Prefill: a non-empty stored value is parsed with DateFormatter's ISO 8601 formatter
            // and shown as month, day and four-digit year using SimpleDateFormat in the default
            // locale. If parsing throws, the exception is logged and the input stays empty,
            // showing the title as its hint, while oldDateValue still holds the unparsed stored
            // string.
            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                formattedDateText = oldProfileData[field.key]
                if (!formattedDateText.isNullOrEmpty()) {
                    oldDateValue.element = oldProfileData[field.key]
                    val rawDateIso =
                        DateFormatter.DATE_FORMATTER_ISO_8601
                    try {
                        dateFormatFrom = rawDateIso.parse(oldDateValue.element)
                        dateInput.text =
                            DateFormatter.formatDate(dateFormatFrom, SimpleDateFormat("MM/dd/yyyy"))
                    } catch (e: Exception) {
                        Log.e("SSOFormViewInflater", e.message)
                        e.printStackTrace()
                    }
                }
            }

            // callback
            if (field.editable) {
                // Only editable dates get a tag, touch-mode focus, click handling and a dialog. A
                // non-editable date still shows its prefilled value but has no listeners.
                dateInput.tag = field.key
                dateInput.isFocusableInTouchMode = true
                dateInput.isClickable = true
                // calendarDialog starts at the current moment and supplies the dialog's initial
                // year, month and day. It is also handed to DateSetListener and
                // DateCancelListener; the minAge-adjusted calendar goes only to DateSetListener.
                val calendarDialog = Calendar.getInstance()
                val datePickerListener = DateSetListener(
                    calendarDialog,
                    dateInput,
                    calendar,
                    dateError,
                    oldDateValue,
                    this,
                    ssoFormLayout,
                    field,
                    style
                )
                val datePicker = DatePickerDialog(
                    context, datePickerListener,
                    calendarDialog.get(Calendar.YEAR),
                    calendarDialog.get(Calendar.MONTH),
                    calendarDialog.get(Calendar.DAY_OF_MONTH)
                )
                // The dialog is created once per field and handed to DateClickListener. Its cancel
                // listener receives calendarDialog, the same object that DateSetListener holds.
                datePicker.setOnCancelListener(DateCancelListener(calendarDialog))
                dateInput.onFocusChangeListener = DateFocusChangeListener(
                    dateInput,
                    dateError,
                    this,
                    ssoFormLayout,
                    field,
                    style
                )
                dateInput.setOnClickListener(
                    DateClickListener(
                        datePicker,
                        this,
                        ssoFormLayout,
                        field,
                        style
                    )
                )
            }

            // Hidden after wiring, as in the other single-value builders.
            if(field.hiddenKeyList.contains(field.key)) {
                dateView.hide()
            }

            return dateView
        }
        return null
    }

    /**
     * Same two-widget pattern as raw text, plus a validation pattern. The pattern and the old
     * value are both passed to PhoneFocusChangeListener.
     */
    private fun inflatePhoneFormField(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        inflater?.let {
            val phoneView = it.inflate(R.layout.form_field_type_phone, ssoFormLayout, false)
            val phoneLabel: TextView = phoneView.findViewById(com.belravel.nba.mobileapp.R.id.phone_label)
            val phoneInput: EditText = phoneView.findViewById(com.belravel.nba.mobileapp.R.id.phone_edit_input)
            val phoneProfileInput: TextView = phoneView.findViewById(com.belravel.nba.mobileapp.R.id.phone_text_input)
            val phoneError: TextView = phoneView.findViewById(com.belravel.nba.mobileapp.R.id.phone_error)
            //set default
            phoneError.hide()
            phoneInput.hide()
            phoneProfileInput.hide()
            phoneLabel.text = field.title
            phoneInput.hint = field.title
            phoneProfileInput.hint = field.title
            phoneLabel.setTextColor(style.getCardPrimaryTextColor(context))
            phoneProfileInput.setTextColor(style.getCardPrimaryTextColor(context))
            phoneInput.setTextColor(style.getCardPrimaryTextColor(context))

            //set old profile value
            val oldPhoneValue = Ref.ObjectRef<String>()
            // The pattern holder starts as "" and is replaced only when field.validation carries a
            // regex. The pattern is passed on as a string; nothing compiles it here.
            val regex = Ref.ObjectRef<String>()
            oldPhoneValue.element = ""
            regex.element = ""
            var phoneHint: String?

            // set validation
            field.validation?.let { validation ->
                validation.regex?.let { it1 ->
                    regex.element = it1
                }
            }

            // A non-empty stored number fills both widgets and the old-value holder. As elsewhere,
            // a stored empty string counts as absent.
            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                phoneHint = oldProfileData[field.key]
                if (!phoneHint.isNullOrEmpty()) {
                    oldPhoneValue.element = oldProfileData[field.key]
                    phoneProfileInput.text = oldPhoneValue.element
                    phoneInput.setText(oldPhoneValue.element)
                }
            }

            // callback
            if (field.editable) {
                phoneInput.show()
                phoneProfileInput.hide()
                phoneInput.tag = field.key
                phoneInput.onFocusChangeListener =
                    PhoneFocusChangeListener(phoneInput, oldPhoneValue, regex, phoneError, this, ssoFormLayout, field, style)
                phoneInput.setOnClickListener(
                    PhoneClickListener(
                        phoneInput,
                        this, ssoFormLayout,field, style
                    )
                )
            } else {
                phoneInput.hide()
                phoneProfileInput.show()
            }

            if(field.hiddenKeyList.contains(field.key)) {
                phoneView.hide()
            }

            return phoneView
        }
        return null
    }

    /**
     * Builds either a single checkbox titled by field.title, when field.options is null or empty,
     * or a labelled group with one checkbox per option. The initial state comes from
     * field.checked, is overridden by a non-empty stored value, and is flipped when field.inverted
     * is true; field.inverted must be non-null whenever an initial state is known, or the !!
     * throws. In both branches the checked state is set before the change listener is attached, so
     * prefill does not trigger a handler or write to newProfileData.
     */
    private fun inflateCheckboxFormField(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        inflater?.let {
            val checkboxView = it.inflate(R.layout.form_field_type_checkbox, ssoFormLayout, false)
            val checkboxContainer: LinearLayout = checkboxView.findViewById(com.belravel.nba.mobileapp.R.id.checkbox_root_container)
            val checkboxLabel: TextView = checkboxView.findViewById(com.belravel.nba.mobileapp.R.id.checkbox_label)
            checkboxLabel.setTextColor(style.getCardPrimaryTextColor(context))
            checkboxLabel.hide()

            // single checkbox
            if (field.options.isNullOrEmpty()) {
                val checkboxOptionView = it.inflate(R.layout.card_checkbox, checkboxContainer, false)
                val checkboxText: TextView = checkboxOptionView.findViewById(com.belravel.nba.mobileapp.R.id.checkbox_text)
                val checkboxInput: CheckBox = checkboxOptionView.findViewById(com.belravel.nba.mobileapp.R.id.checkbox_input)
                checkboxLabel.hide()
                checkboxText.text = field.title
                checkboxText.setTextColor(style.getCardPrimaryTextColor(context))
                // A stored value counts only if non-empty, and it is parsed with toBoolean. Only
                // "true", in any letter case, gives true; anything else, such as "yes" or "1",
                // gives false. If field.checked is null and nothing is stored, isChecked is never
                // set and the layout default applies.
                var checkboxIsChecked: Boolean? = field.checked
                if (!oldProfileData.isEmpty() && oldProfileData.containsKey(field.key)) {
                    val checkBoxValue = oldProfileData[field.key]
                    if (!checkBoxValue.isNullOrEmpty()) {
                        checkboxIsChecked = oldProfileData[field.key]?.toBoolean()
                    }
                }

                if (checkboxIsChecked != null) {
                    // Inversion example: a stored "true" with inverted true gives an unchecked
                    // box, while a stored "false" with inverted false also leaves it unchecked.
                    checkboxIsChecked = if(field.inverted!!) {
                        !checkboxIsChecked
                    } else {
                        checkboxIsChecked
                    }
                    checkboxInput.isChecked = checkboxIsChecked
                }

                // Every toggle writes the box's current checked state, as "true" or "false", under
                // field.key. The listener then receives the whole newProfileData map, not just
                // this entry. This handler undoes the inverted flag used when the box was first
                // checked.
                checkboxInput.setOnCheckedChangeListener { buttonView, isChecked ->
                    val checkboxValue = (if (field.inverted == true) !buttonView.isChecked else buttonView.isChecked).toString()
                    newProfileData.put(field.key, checkboxValue)
                    listener?.onProfileUpdated(newProfileData)
                }

                // The single box is added after whatever children the container already has from
                // the layout. The options branch below removes those children first.
                checkboxContainer.addView(checkboxOptionView)
            } else {
                val checkboxList = ArrayList<CheckBox>()
                // The container's existing children are cleared so that it holds only the option
                // boxes added in the loop.
                checkboxContainer.removeAllViews()
                checkboxLabel.show()
                checkboxLabel.text = field.title
                checkboxLabel.setTextColor(style.getCardPrimaryTextColor(context))
                for (o in field.options!!) {
                    val checkboxOptionView =
                        it.inflate(R.layout.card_checkbox, checkboxContainer, false)
                    val checkboxText: TextView = checkboxOptionView.findViewById(com.belravel.nba.mobileapp.R.id.checkbox_text)
                    val checkboxInput: CheckBox = checkboxOptionView.findViewById(com.belravel.nba.mobileapp.R.id.checkbox_input)
                    // Each box is tagged with its option's name and collected in checkboxList. The
                    // list is still growing inside this loop, but every CheckboxOptionListener
                    // holds the same list object, so by the time the user taps a box it contains
                    // all the option boxes.
                    checkboxInput.tag = o.name
                    checkboxList.add(checkboxInput)
                    checkboxText.text = o.name
                    checkboxText.setTextColor(style.getCardPrimaryTextColor(context))
                    var checkboxIsChecked: Boolean? = field.checked
                    if (!oldProfileData.isEmpty() && oldProfileData.containsKey(field.key)) {
                        val checkBoxValue = oldProfileData[field.key]
                        if (!checkBoxValue.isNullOrEmpty()) {
                            // An option is checked when the stored value equals its value,
                            // ignoring case, and the inverted flag then flips every result. For
                            // example, a stored "monthly" with option values "Weekly" and
                            // "Monthly" checks only the second; with inverted true, only the first
                            // is checked. With nothing stored, every option takes field.checked.
                            checkboxIsChecked = oldProfileData[field.key]?.equals(o.value, ignoreCase = true)
                        }
                    }

                    if (checkboxIsChecked != null) {
                        checkboxIsChecked = if(field.inverted!!) {
                            !checkboxIsChecked
                        } else {
                            checkboxIsChecked
                        }
                        checkboxInput.isChecked = checkboxIsChecked
                    }
                    checkboxInput.setOnCheckedChangeListener(
                        CheckboxOptionListener(
                            o,
                            checkboxContainer,
                            checkboxList,
                            this,
                            ssoFormLayout, style, field
                        )
                    )
                    checkboxContainer.addView(checkboxOptionView)
                }
            }

            return checkboxView
        }
        return null
    }

    /**
     * Builds a seating field with section, row and seat parts, each an EditText plus a read-only
     * TextView, placed in edit and text groups that field.editable switches between. Prefill and
     * per-part visibility run only with non-null field.keys and non-empty oldProfileData. Each
     * part is shown when its key is non-empty and that key value itself is not in hiddenKeyList.
     * Unlike the other builders, this one never hides the whole view through hiddenKeyList.
     */
    private fun inflateSeatingFormField(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        inflater?.let {
            val seatingView =
                it.inflate(R.layout.form_field_type_seating_info, ssoFormLayout, false)
            val seatingInfoLabel: TextView = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_info_label)
            val seatingSectionView: EditText = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_edit_input_section)
            val seatingRowView: EditText = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_edit_input_row)
            val seatingSeatView: EditText = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_edit_input_seat)
            val seatingSectionTextView: TextView = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_input_section)
            val seatingRowTextView: TextView = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_input_row)
            val seatingSeatTextView: TextView = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_input_seat)
            val seatingErrorTextView: TextView = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_info_error)
            val seatingEditGroupView: LinearLayout = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_edit_group)
            val seatingTextGroupView: LinearLayout = seatingView.findViewById(com.belravel.nba.mobileapp.R.id.seating_text_group)
            seatingErrorTextView.hide()
            seatingInfoLabel.text = field.title
            seatingInfoLabel.setTextColor(style.getCardPrimaryTextColor(context))
            seatingSectionView.setTextColor(style.getCardPrimaryTextColor(context))
            seatingRowView.setTextColor(style.getCardPrimaryTextColor(context))
            seatingSeatView.setTextColor(style.getCardPrimaryTextColor(context))
            seatingRowTextView.setTextColor(style.getCardPrimaryTextColor(context))
            seatingSeatTextView.setTextColor(style.getCardPrimaryTextColor(context))
            seatingSectionTextView.setTextColor(style.getCardPrimaryTextColor(context))

            // One holder per part, each starting as "". Each holder is shared with that part's
            // focus listener.
            val seatingSectionValue = Ref.ObjectRef<String>()
            seatingSectionValue.element = ""
            val seatingRowValue = Ref.ObjectRef<String>()
            seatingRowValue.element = ""
            val seatingSeatValue = Ref.ObjectRef<String>()
            seatingSeatValue.element = ""
            field.keys?.let { keys ->
                if (!oldProfileData.isEmpty()) {
                    // Example: with section key "sec", row key "row" and hiddenKeyList containing
                    // "row", only the row widgets are hidden. A stored "101" under "sec" fills
                    // both section widgets and the section holder.
                    if (!keys.section.isNullOrEmpty() && !field.hiddenKeyList.contains(keys.section)) {
                        seatingSectionView.show()
                        seatingSectionTextView.show()
                        keys.section?.let { sectionKey ->
                            if (oldProfileData.containsKey(sectionKey)) {
                                if (!oldProfileData[sectionKey].isNullOrEmpty()) {
                                    seatingSectionValue.element = oldProfileData[sectionKey]
                                    seatingSectionView.setText(seatingSectionValue.element)
                                    seatingSectionTextView.text = seatingSectionValue.element
                                }
                            }
                        }
                    } else {
                        seatingSectionView.hide()
                        seatingSectionTextView.hide()
                    }

                    if (!keys.row.isNullOrEmpty() && !field.hiddenKeyList.contains(keys.row)) {
                        seatingRowView.show()
                        seatingRowTextView.show()
                        keys.row?.let { rowKey ->
                            if (oldProfileData.containsKey(rowKey)) {
                                if (!oldProfileData[rowKey].isNullOrEmpty()) {
                                    seatingRowValue.element = oldProfileData[rowKey]
                                    seatingRowView.setText(seatingRowValue.element)
                                    seatingRowTextView.text = seatingRowValue.element
                                }
                            }
                        }
                    } else {
                        seatingRowView.hide()
                        seatingRowTextView.hide()
                    }

                    if (!keys.seat.isNullOrEmpty() && !field.hiddenKeyList.contains(keys.seat)) {
                        seatingSeatView.show()
                        seatingSeatTextView.show()
                        keys.seat?.let { seatKey ->
                            if (oldProfileData.containsKey(seatKey)) {
                                if (!oldProfileData[seatKey].isNullOrEmpty()) {
                                    seatingSeatValue.element = oldProfileData[seatKey]
                                    seatingSeatView.setText(seatingSeatValue.element)
                                    seatingSeatTextView.text = seatingSeatValue.element
                                }
                            }
                        }
                    } else {
                        seatingSeatView.hide()
                        seatingSeatTextView.hide()
                    }
                }
            }

            // callback
            if (field.editable) {
                // Editable seating: the edit group is shown. Each part gets a focus listener with
                // its own holder and the shared error view, plus a click listener with only its
                // input.
                seatingEditGroupView.show()
                seatingTextGroupView.hide()

                //section
                seatingSectionView.onFocusChangeListener = SeatingSectionFocusChangeListener(
                    seatingSectionView, seatingSectionValue, seatingErrorTextView, this,
                    ssoFormLayout, field, style
                )
                seatingSectionView.setOnClickListener(
                    SeatingSectionClickListener(
                        seatingSectionView,
                        this, ssoFormLayout,field, style
                    )
                )

                //row
                seatingRowView.onFocusChangeListener = SeatingRowFocusChangeListener(
                    seatingRowView, seatingRowValue, seatingErrorTextView,this,
                    ssoFormLayout, field, style
                )
                seatingRowView.setOnClickListener(
                    SeatingRowClickListener(
                        seatingRowView,
                        this, ssoFormLayout,field, style
                    )
                )

                //seat
                seatingSeatView.onFocusChangeListener = SeatingSeatFocusChangeListener(
                    seatingSeatView, seatingSeatValue, seatingErrorTextView,this,
                    ssoFormLayout, field, style
                )
                seatingSeatView.setOnClickListener(
                    SeatingSeatClickListener(
                        seatingSeatView,
                        this, ssoFormLayout,field, style
                    )
                )
            } else {
                seatingEditGroupView.hide()
                seatingTextGroupView.show()
            }
            return seatingView
        }
        return null
    }

    /**
     * Builds a picker-style dropdown whose stored value is an option's value, while the screen
     * shows that option's name. Example: with options Small (value S) and Large (value L) and a
     * stored "L", selectedOption holds "L", the input shows "Large", and dropDownOptions lists
     * Small then Large. Matching is exact and case-sensitive; a stored value with no matching
     * option leaves the input empty while selectedOption keeps the value.
     */
    private fun inflateDropDownFormField(
        field: InfoGateFieldData,
        ssoFormLayout: ViewGroup?,
        style: Style
    ): View? {
        inflater?.let {
            val dropDownView = it.inflate(R.layout.form_field_type_dropdown, ssoFormLayout, false)
            val dropDownLabel: TextView = dropDownView.findViewById(com.belravel.nba.mobileapp.R.id.dropdown_label)
            val dropDownInput: TextView = dropDownView.findViewById(com.belravel.nba.mobileapp.R.id.dropdown_input)
            val dropDownError: TextView = dropDownView.findViewById(com.belravel.nba.mobileapp.R.id.dropdown_error)
            dropDownError.hide()
            dropDownLabel.setTextColor(style.getCardPrimaryTextColor(context))
            dropDownLabel.text = field.title
            dropDownInput.hint = field.title
            dropDownLabel.setTextColor(style.getCardPrimaryTextColor(context))
            dropDownInput.setTextColor(style.getCardPrimaryTextColor(context))
            var selectedOption = Ref.ObjectRef<String>()
            selectedOption.element = ""
            if (!oldProfileData.isEmpty()) {
                if (oldProfileData.containsKey(field.key)) {
                    if (!oldProfileData[field.key].isNullOrEmpty()) {
                        selectedOption.element = oldProfileData[field.key]
                    }
                }
            }
            val dropDownOptions: MutableList<String?> = mutableListOf()
            // This local listener shadows the class's ProfileUpdateListener property for the rest
            // of the method. It is assigned only on the editable path, and only that path uses it.
            val listener: TextPickerDialogListener
            if (!field.options.isNullOrEmpty()) {
                for (o in field.options!!) {
                    dropDownOptions.add(o.name)
                    if (!selectedOption.element.isNullOrEmpty()) {
                        // Every option is checked against the stored value, so if two options
                        // share a value, the later option's name is displayed.
                        if (selectedOption.element == o.value) {
                            dropDownInput.text = o.name
                        }
                    }
                }
            }
            if (field.editable) {
                // Editable only: the TextView is tagged and made focusable and clickable. The
                // focus and click listeners share one DropDownPickerListener and both receive the
                // list of option names.
                dropDownInput.tag = field.key
                dropDownInput.isFocusableInTouchMode = true
                dropDownInput.isClickable = true
                listener = DropDownPickerListener(
                    dropDownInput,
                    selectedOption,
                    dropDownError,
                    this,
                    ssoFormLayout, style, field
                )
                dropDownInput.onFocusChangeListener = DropDownFocusChangeListener(
                    dropDownInput,
                    selectedOption, dropDownError, dropDownOptions, listener,
                    this, ssoFormLayout, style, field
                )
                dropDownInput.setOnClickListener(
                    DropDownClickListener(
                        dropDownOptions, listener,
                        this, ssoFormLayout, style, field
                    )
                )
            }

            // Hidden after wiring, so a hidden dropdown keeps its selection and listeners.
            if( field.hiddenKeyList.contains(field.key)) {
                dropDownView.hide()
            }

            return dropDownView
        }
        return null
    }

    /**
     * Fetches the state list for countryId and turns the state TextView into a picker over it. If
     * the response is null or has no states, the method returns before touching the widget, so any
     * listeners already on it stay. stateValue and allowedStates arrive as plain values, so
     * callers pass the current contents of their holders.
     */
    suspend fun setStatePicker(
        countryId: String,
        addressEditInputState: TextView,
        addressErrorTextView: TextView,
        field: InfoGateFieldData,
        allowedStates: List<String>?,
        stateValue: String?
    ) {
        val stateResponse = networkHelper.getStateList(countryId, context)
        if (stateResponse?.states.isNullOrEmpty()) return
        // States are mapped from abbreviation to name in response order. For example, CA
        // California then NY New York gives CA to California, NY to New York; a repeated
        // abbreviation keeps the last name.
        val stateList: MutableMap<String, String?> = mutableMapOf()
        stateResponse?.states!!.forEach { state ->
            val key = state.stateAbbreviation
            stateList[key] = state.stateName
        }
        val stateListener = StatePickerListener(
            addressEditInputState,
            stateList,
            stateValue,
            allowedStates,
            addressErrorTextView,
            this,
            field
        )
        // field.keys must be non-null here, or the !! throws. The widget is tagged with the state
        // part's key and made focusable in touch mode, so the first tap focuses it and reaches
        // StatePickerFocusChangeListener. The focus and click listeners share one
        // StatePickerListener.
        addressEditInputState.tag = field.keys!!.state
        addressEditInputState.isFocusableInTouchMode = true
        addressEditInputState.isClickable = true
        addressEditInputState.onFocusChangeListener = StatePickerFocusChangeListener(
            addressEditInputState,
            stateList,
            stateValue,
            addressErrorTextView,
            stateListener,
            this,
            field
        )
        addressEditInputState.setOnClickListener(
            StatePickerClickListener(
                stateList,
                stateListener,
                this
            )
        )
    }

    /**
     * Uses toggleSoftInput with SHOW_FORCED. This switches the soft keyboard state for the current
     * window rather than showing it for a particular view, so calling it while the keyboard is
     * already up can hide it.
     */
    fun showKeyboard(input: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Hides the soft keyboard for the window that holds input. input must be attached to a window,
     * because its windowToken identifies which window to act on.
     */
    fun hideKeyboard(input: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
    }

}
