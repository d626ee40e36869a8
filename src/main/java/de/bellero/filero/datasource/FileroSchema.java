/*
 * Describes a data model in code: Class subclasses name a class and list its attributes, and each
 * attribute ties together its owning class, a name and a FileroDataType that fixes the Java type
 * of its values. The concrete class chosen makes an attribute single- or multivalued. Reference
 * attributes hold Long values and also name the class they point to. ArchiveNode carries a name,
 * id and path for a node, and AnyClass is one shared instance named "*" with no attributes.
 */
package de.bellero.filero.datasource;

import de.bellero.filero.datasource.util.ArgChecks;

public final class FileroSchema {

	public static abstract class Class {

		private final String name;

		protected Class(String fileroClassName) {
			this.name = fileroClassName;
		}

		public String name() {
			return name;
		}

		public abstract AbstractAttribute<?>[] attributes();
	}

	public static class AnyClass extends Class {
		/**
		 * There is exactly one instance because the constructor is private, so code can test for
		 * it by comparing with CLASS by identity.
		 */
		public static final AnyClass CLASS = new AnyClass();

		private AnyClass() {
			super("*");
		}

		@Override
		public AbstractAttribute<?>[] attributes() {
			// Returns a fresh empty array on each call, so AnyClass reports zero attributes and no
			// caller can affect another through the array.
			return new AbstractAttribute[] {};
		}
	}

	public static interface Attribute<T> extends FileroAttribute {
		Class fileroClass();

		String name();

		FileroDataType<T> type();
	}

	/**
	 * T names the class the reference points to; the attribute's own value type is always Long.
	 */
	public static interface ReferenceAttribute<T extends Class> extends Attribute<Long> {
		T referencedFileroClass();
	}

	public static abstract class AbstractAttribute<T> implements Attribute<T> {

		private final Class clazz;
		private final String name;
		private final FileroDataType<T> type;

		/**
		 * The constructor is package-private, so code outside this package creates attributes only
		 * through the public subclasses. clazz, name and type each pass through ArgChecks.notNull
		 * before they are stored.
		 */
		AbstractAttribute(Class clazz, String name, FileroDataType<T> type) {
			ArgChecks.notNull(clazz, "clazz");
			ArgChecks.notNull(name, "name");
			ArgChecks.notNull(type, "type");

			this.clazz = clazz;
			this.name = name;
			this.type = type;
		}

		@Override
		public Class fileroClass() {
			return clazz;
		}

		@Override
		public String name() {
			return name;
		}

		@Override
		public FileroDataType<T> type() {
			return type;
		}

		/**
		 * getName and getType fulfil FileroAttribute by delegating to name() and type().
		 */
		@Override
		public String getName() {
			return name();
		}

		@Override
		public FileroDataType<?> getType() {
			return type();
		}

		/**
		 * The answer comes from the class, not from a field. Any MultivaluedAttribute, including
		 * MultivaluedReferenceAttribute, answers true, and every subclass outside that branch
		 * answers false.
		 */
		@Override
		public boolean isMultivalued() {
			return this instanceof MultivaluedAttribute;
		}
	}

	public static class SinglevaluedAttribute<T> extends AbstractAttribute<T> {

		public SinglevaluedAttribute(Class fileroClass, String name, FileroDataType<T> type) {
			super(fileroClass, name, type);
		}
	}

	/**
	 * Reuses the single-valued branch with Long values and adds the referenced class, so
	 * isMultivalued answers false.
	 */
	public static class SinglevaluedReferenceAttribute<T extends Class> extends SinglevaluedAttribute<Long> implements ReferenceAttribute<T> {

		private final T referencedFileroClass;

		public SinglevaluedReferenceAttribute(Class fileroClass, String name, FileroDataType<Long> type, T referencedFileroClass) {
			super(fileroClass, name, type);
			this.referencedFileroClass = referencedFileroClass;
		}

		@Override
		public T referencedFileroClass() {
			return referencedFileroClass;
		}
	}

	public static class MultivaluedAttribute<T> extends AbstractAttribute<T> {

		public MultivaluedAttribute(Class fileroClass, String name, FileroDataType<T> type) {
			super(fileroClass, name, type);
		}
	}

	public static class MultivaluedReferenceAttribute<T extends Class> extends MultivaluedAttribute<Long> implements ReferenceAttribute<T> {

		private final T referencedFileroClass;

		public MultivaluedReferenceAttribute(Class fileroClass, String name, FileroDataType<Long> type, T referencedFileroClass) {
			super(fileroClass, name, type);
			this.referencedFileroClass = referencedFileroClass;
		}

		@Override
		public T referencedFileroClass() {
			return referencedFileroClass;
		}
	}

	/**
	 * Plain holder for a node's name, numeric id and path; subclasses supply the values through
	 * the protected constructor.
	 */
	public static abstract class ArchiveNode {

		private final String archiveNodeName;
		private final long archiveNodeId;
		private final String archiveNodePath;

		protected ArchiveNode(String archiveNodeName, long archiveNodeId, String archiveNodePath) {
			this.archiveNodeName = archiveNodeName;
			this.archiveNodeId = archiveNodeId;
			this.archiveNodePath = archiveNodePath;
		}

		public String name() {
			return archiveNodeName;
		}

		public long id() {
			return archiveNodeId;
		}

		public String path() {
			return archiveNodePath;
		}
	}
}
