<?xml version="1.0" encoding="UTF-8"?>
<!--
	Convierte un libro exportado como hoja de calculo XML 2003 en un anexo transaccional. La hoja
	"cabecera" lleva en la primera fila los nombres de los elementos de la cabecera y en la segunda sus
	valores; cada seccion va en la hoja de su nombre (compras, ventas, ventasEstablecimiento,
	exportaciones, recap, fideicomisos, anulados, rendFinancieros), con los nombres de los elementos del
	detalle en la primera fila y un detalle por cada fila siguiente. Las columnas van en el orden del
	esquema y sin huecos en la primera fila. Una columna con ruta (pagoExterior/pagoLocExt,
	air/detalleAir/codRetAir) anida sus valores: las columnas seguidas con el mismo grupo van en un solo
	elemento, y un nombre que se repite dentro del grupo abre otro elemento de la lista. Las celdas
	vacias no generan elementos. Los ceros a la izquierda y los formatos que la hoja pierde los
	corrige despues fixExcel.xsl.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:ss="urn:schemas-microsoft-com:office:spreadsheet"
		xmlns:exsl="http://exslt.org/common"
		exclude-result-prefixes="ss exsl">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/">
		<iva>
			<xsl:call-template name="elementos">
				<xsl:with-param name="fila" select="ss:Workbook/ss:Worksheet[@ss:Name = 'cabecera']/ss:Table/ss:Row[2]"/>
			</xsl:call-template>
			<xsl:call-template name="seccion">
				<xsl:with-param name="nombre" select="'compras'"/>
				<xsl:with-param name="detalle" select="'detalleCompras'"/>
			</xsl:call-template>
			<xsl:call-template name="seccion">
				<xsl:with-param name="nombre" select="'ventas'"/>
				<xsl:with-param name="detalle" select="'detalleVentas'"/>
			</xsl:call-template>
			<xsl:call-template name="seccion">
				<xsl:with-param name="nombre" select="'ventasEstablecimiento'"/>
				<xsl:with-param name="detalle" select="'ventaEst'"/>
			</xsl:call-template>
			<xsl:call-template name="seccion">
				<xsl:with-param name="nombre" select="'exportaciones'"/>
				<xsl:with-param name="detalle" select="'detalleExportaciones'"/>
			</xsl:call-template>
			<xsl:call-template name="seccion">
				<xsl:with-param name="nombre" select="'recap'"/>
				<xsl:with-param name="detalle" select="'detalleRecap'"/>
			</xsl:call-template>
			<xsl:call-template name="seccion">
				<xsl:with-param name="nombre" select="'fideicomisos'"/>
				<xsl:with-param name="detalle" select="'detalleFideicomisos'"/>
			</xsl:call-template>
			<xsl:call-template name="seccion">
				<xsl:with-param name="nombre" select="'anulados'"/>
				<xsl:with-param name="detalle" select="'detalleAnulados'"/>
			</xsl:call-template>
			<xsl:call-template name="seccion">
				<xsl:with-param name="nombre" select="'rendFinancieros'"/>
				<xsl:with-param name="detalle" select="'detalleRendFinancieros'"/>
			</xsl:call-template>
		</iva>
	</xsl:template>

	<!-- Una seccion solo si su hoja existe; cada fila con algun valor despues de la primera es un detalle -->
	<xsl:template name="seccion">
		<xsl:param name="nombre"/>
		<xsl:param name="detalle"/>
		<xsl:variable name="tabla" select="/ss:Workbook/ss:Worksheet[@ss:Name = $nombre]/ss:Table"/>
		<xsl:if test="$tabla">
			<xsl:element name="{$nombre}">
				<xsl:for-each select="$tabla/ss:Row[position() &gt; 1][ss:Cell/ss:Data[normalize-space()]]">
					<xsl:element name="{$detalle}">
						<xsl:call-template name="elementos">
							<xsl:with-param name="fila" select="."/>
						</xsl:call-template>
					</xsl:element>
				</xsl:for-each>
			</xsl:element>
		</xsl:if>
	</xsl:template>

	<!--
		Pone a cada celda con valor el nombre de su columna. La hoja omite las celdas vacias y marca la
		columna de la siguiente con ss:Index.
	-->
	<xsl:template name="elementos">
		<xsl:param name="fila"/>
		<xsl:variable name="nombres" select="$fila/../ss:Row[1]"/>
		<xsl:variable name="celdas">
			<xsl:for-each select="$fila/ss:Cell[ss:Data[normalize-space()]]">
				<xsl:variable name="marcada" select="preceding-sibling::ss:Cell[@ss:Index][1]"/>
				<xsl:variable name="columna">
					<xsl:choose>
						<xsl:when test="@ss:Index">
							<xsl:value-of select="@ss:Index"/>
						</xsl:when>
						<xsl:when test="$marcada">
							<xsl:value-of select="$marcada/@ss:Index + count(preceding-sibling::ss:Cell) - count($marcada/preceding-sibling::ss:Cell)"/>
						</xsl:when>
						<xsl:otherwise>
							<xsl:value-of select="count(preceding-sibling::ss:Cell) + 1"/>
						</xsl:otherwise>
					</xsl:choose>
				</xsl:variable>
				<c n="{normalize-space($nombres/ss:Cell[position() = number($columna)]/ss:Data)}">
					<xsl:value-of select="normalize-space(ss:Data)"/>
				</c>
			</xsl:for-each>
		</xsl:variable>
		<xsl:call-template name="anidar">
			<xsl:with-param name="celdas" select="exsl:node-set($celdas)/c[@n != '']"/>
		</xsl:call-template>
	</xsl:template>

	<!-- Escribe las celdas desde la posicion i: un nombre simple es un elemento, una ruta abre su grupo -->
	<xsl:template name="anidar">
		<xsl:param name="celdas"/>
		<xsl:param name="i" select="1"/>
		<xsl:if test="$i &lt;= count($celdas)">
			<xsl:variable name="nombre" select="string($celdas[$i]/@n)"/>
			<xsl:choose>
				<xsl:when test="contains($nombre, '/')">
					<xsl:variable name="grupo" select="substring-before($nombre, '/')"/>
					<xsl:variable name="fin">
						<xsl:call-template name="finGrupo">
							<xsl:with-param name="celdas" select="$celdas"/>
							<xsl:with-param name="grupo" select="$grupo"/>
							<xsl:with-param name="inicio" select="$i"/>
							<xsl:with-param name="j" select="$i + 1"/>
						</xsl:call-template>
					</xsl:variable>
					<xsl:variable name="internas">
						<xsl:for-each select="$celdas[position() &gt;= $i and position() &lt; number($fin)]">
							<c n="{substring-after(@n, '/')}">
								<xsl:value-of select="."/>
							</c>
						</xsl:for-each>
					</xsl:variable>
					<xsl:element name="{$grupo}">
						<xsl:call-template name="anidar">
							<xsl:with-param name="celdas" select="exsl:node-set($internas)/c"/>
						</xsl:call-template>
					</xsl:element>
					<xsl:call-template name="anidar">
						<xsl:with-param name="celdas" select="$celdas"/>
						<xsl:with-param name="i" select="number($fin)"/>
					</xsl:call-template>
				</xsl:when>
				<xsl:otherwise>
					<xsl:element name="{$nombre}">
						<xsl:value-of select="$celdas[$i]"/>
					</xsl:element>
					<xsl:call-template name="anidar">
						<xsl:with-param name="celdas" select="$celdas"/>
						<xsl:with-param name="i" select="$i + 1"/>
					</xsl:call-template>
				</xsl:otherwise>
			</xsl:choose>
		</xsl:if>
	</xsl:template>

	<!--
		Primera posicion fuera del grupo que empieza en inicio: la de una celda de otro grupo, o la de un
		valor simple del grupo que ya aparecio en el, que abre otro elemento.
	-->
	<xsl:template name="finGrupo">
		<xsl:param name="celdas"/>
		<xsl:param name="grupo"/>
		<xsl:param name="inicio"/>
		<xsl:param name="j"/>
		<xsl:variable name="nombre" select="string($celdas[$j]/@n)"/>
		<xsl:choose>
			<xsl:when test="$j &lt;= count($celdas) and starts-with($nombre, concat($grupo, '/'))
					and (contains(substring-after($nombre, '/'), '/')
						or not($celdas[position() &gt;= $inicio and position() &lt; $j]/@n = $nombre))">
				<xsl:call-template name="finGrupo">
					<xsl:with-param name="celdas" select="$celdas"/>
					<xsl:with-param name="grupo" select="$grupo"/>
					<xsl:with-param name="inicio" select="$inicio"/>
					<xsl:with-param name="j" select="$j + 1"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:otherwise>
				<xsl:value-of select="$j"/>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

</xsl:stylesheet>
