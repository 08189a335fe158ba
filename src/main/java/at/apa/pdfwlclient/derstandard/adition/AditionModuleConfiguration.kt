/*
 * Empty subclass of ModuleItemConfiguration that adds no fields or behavior.
 */
package at.apa.pdfwlclient.derstandard.adition

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class AditionModuleConfiguration: ModuleItemConfiguration()
