package de.bellero.filero.datasource.ws;

/**
 * The list of web service operations that may be performed against the FILERO web service API.
 */
public enum WebServiceOperation
{
	// Standard operations defined by user API	
	login,
	loginAndSetExpiration,
	isValidTicket,
	impersonateToUser,

	globalSearch,
	exactSearch,
	
	newRecord,
	getRecord,
	getRecords,
	setRecord, 
	moveRecordEx,
	deleteRecord,
	setRecordStructure,
	
	getIdentsAndANIDs,
	
	getChildren,
	getArchiveNodeIdPath,
	
	openStream,
	setStream,
	openTextStream,
	setTextStream,
	getStreamMetadata,
	getFileroThumb,
	addDocument,
	
	// Standard operations defined by system API
	getClass,
	getCatalog,
	getUserList,
	getUser,
	newUser,
	setUser,
	getGroupList,
	getGroup,
	newGroup,
	setGroup,

	getSystemInformation,
	getLocaleSettings,
	getFileroTranslation,
	
	customerFunction
}
