<?xml version="1.0" encoding="UTF-8"?>
<!--
	Convierte un anexo transaccional del formato vigente hasta diciembre 2007 al de enero 2008 a diciembre 2012. Las validaciones no distinguen
	estos formatos, asi que se copia todo sin cambios.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
	<xsl:strip-space elements="*"/>

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>

</xsl:stylesheet>
