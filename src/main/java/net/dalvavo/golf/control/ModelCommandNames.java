package net.dalvavo.golf.control;

import app.swing.ResourceBundleChain;
import app.swing.ResourceConfig;

/**
 * ModelCommandNames has commands that often used for model manipulation.
 * Normally I recommend AbstractCommand class to use, but if you want to use these commands
 * from some components, you can use them.
 */
public class ModelCommandNames 
{
	/**
	 * model validate & select command.
	 */
	private static String validateCommand;
	private static String updateCommand;

	//Model commands
	private static String modifyNameCommand;
	
	static {
		// Any exception while reading the bundle is swallowed; the defaults below then fill every
		// name left null or empty.
		try {
			//Get setting data from properties.
			ResourceBundleChain main = ResourceConfig.getMainCache();
			validateCommand = main.getString("jude.validate_command");
			updateCommand = main.getString("jude.model_update_command");
			
			modifyNameCommand = main.getString("jude.modify_name_manager");
		} catch (Exception ex) {
			//Do nothing.
		}
		//If no setting on properties, set default command name.
		if (validateCommand == null || validateCommand.equals(""))
			validateCommand = "ModelValidation";
		if (updateCommand == null || updateCommand.equals(""))
			updateCommand = "ModelUpdate";
		
		if (modifyNameCommand == null || modifyNameCommand.equals("")) {
			modifyNameCommand = "ModifyName";
		} else {
			// CommandFactory appends "Command" to names, so the suffix is cut here:
			// "ModifyNameCommand" becomes "ModifyName". indexOf finds the first occurrence, so
			// "FooCommandCommand" becomes "Foo".
			if (modifyNameCommand.endsWith("Command")) {
				modifyNameCommand = modifyNameCommand.substring(0,
						modifyNameCommand.indexOf("Command"));
			}
		}
	}
	
	/**
	 * If you want to execute model validate & select command, call this.
	 * @return
	 */
	public static String getValidateCommand() {
		return validateCommand;
	}
	
	/**
	 * Returns the name of the model update command.
	 * @return
	 */
	public static String getUpdateCommand() {
		return updateCommand;
	}

	/**
	 * If you want to execute model-name-modify commands, call this.
	 */
	public static String getModifyNameCommand() {
		return modifyNameCommand;
	}
}
