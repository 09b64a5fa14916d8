<?xml version="1.0" encoding="UTF-8"?>
<!--
	Convierte un anexo transaccional del formato de enero 2008 a diciembre 2012 al de enero 2013 a febrero 2015. Lo que anade el formato
	nuevo se exige solo a periodos desde 2013, asi que se copia todo sin cambios.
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
