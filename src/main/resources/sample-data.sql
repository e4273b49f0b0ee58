-- A small network to try the database jobs with: 12 yeast genes, 16 interactions.
-- Load after schema.sql:  mariadb yeast_grid < src/main/resources/sample-data.sql
-- Interaction ids to start with (4th argument): 1,2,3,4

INSERT INTO orf_info (id, names, orf_name, gene_names, description, external_ids, external_names, special_ids, special_names,
  function_ids, process_ids, component_ids, function_names, process_names, component_names, depricated) VALUES
(1, 'YBR160W', 'YBR160W', 'CDC28;CDK1', 'Catalytic subunit of the main cell cycle cyclin-dependent kinase', 'S000000364', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0004693', 'GO:0000082', 'GO:0005634', 'cyclin-dependent protein kinase activity', 'G1/S transition of mitotic cell cycle', 'nucleus', 'F'),
(1, 'CDC28', 'YBR160W', 'CDC28;CDK1', 'Catalytic subunit of the main cell cycle cyclin-dependent kinase', 'S000000364', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0004693', 'GO:0000082', 'GO:0005634', 'cyclin-dependent protein kinase activity', 'G1/S transition of mitotic cell cycle', 'nucleus', 'F'),
(2, 'YMR199W', 'YMR199W', 'CLN1', 'G1 cyclin involved in regulation of the cell cycle', 'S000004812', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0016538', 'GO:0000082', 'GO:0005737', 'cyclin-dependent protein kinase regulator activity', 'G1/S transition of mitotic cell cycle', 'cytoplasm', 'F'),
(2, 'CLN1', 'YMR199W', 'CLN1', 'G1 cyclin involved in regulation of the cell cycle', 'S000004812', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0016538', 'GO:0000082', 'GO:0005737', 'cyclin-dependent protein kinase regulator activity', 'G1/S transition of mitotic cell cycle', 'cytoplasm', 'F'),
(3, 'YPL256C', 'YPL256C', 'CLN2', 'G1 cyclin involved in regulation of the cell cycle', 'S000006177', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0016538', 'GO:0000082', 'GO:0005737', 'cyclin-dependent protein kinase regulator activity', 'G1/S transition of mitotic cell cycle', 'cytoplasm', 'F'),
(3, 'CLN2', 'YPL256C', 'CLN2', 'G1 cyclin involved in regulation of the cell cycle', 'S000006177', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0016538', 'GO:0000082', 'GO:0005737', 'cyclin-dependent protein kinase regulator activity', 'G1/S transition of mitotic cell cycle', 'cytoplasm', 'F'),
(4, 'YPR119W', 'YPR119W', 'CLB2', 'B-type cyclin involved in cell cycle progression', 'S000006323', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0016538', 'GO:0000086', 'GO:0005634', 'cyclin-dependent protein kinase regulator activity', 'G2/M transition of mitotic cell cycle', 'nucleus', 'F'),
(4, 'CLB2', 'YPR119W', 'CLB2', 'B-type cyclin involved in cell cycle progression', 'S000006323', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0016538', 'GO:0000086', 'GO:0005634', 'cyclin-dependent protein kinase regulator activity', 'G2/M transition of mitotic cell cycle', 'nucleus', 'F'),
(5, 'YGL116W', 'YGL116W', 'CDC20', 'Activator of the anaphase-promoting complex', 'S000003084', 'NONE', 'GO:0007049;GO:0030163', 'Cell Cycle;Protein Degradation', 'GO:0010997', 'GO:0031145', 'GO:0005680', 'anaphase-promoting complex binding', 'anaphase-promoting complex-dependent catabolic process', 'anaphase-promoting complex', 'F'),
(5, 'CDC20', 'YGL116W', 'CDC20', 'Activator of the anaphase-promoting complex', 'S000003084', 'NONE', 'GO:0007049;GO:0030163', 'Cell Cycle;Protein Degradation', 'GO:0010997', 'GO:0031145', 'GO:0005680', 'anaphase-promoting complex binding', 'anaphase-promoting complex-dependent catabolic process', 'anaphase-promoting complex', 'F'),
(6, 'YGL003C', 'YGL003C', 'CDH1;HCT1', 'Activator of the anaphase-promoting complex in late mitosis and G1', 'S000002971', 'NONE', 'GO:0007049;GO:0030163', 'Cell Cycle;Protein Degradation', 'GO:0010997', 'GO:0031145', 'GO:0005680', 'anaphase-promoting complex binding', 'anaphase-promoting complex-dependent catabolic process', 'anaphase-promoting complex', 'F'),
(6, 'CDH1', 'YGL003C', 'CDH1;HCT1', 'Activator of the anaphase-promoting complex in late mitosis and G1', 'S000002971', 'NONE', 'GO:0007049;GO:0030163', 'Cell Cycle;Protein Degradation', 'GO:0010997', 'GO:0031145', 'GO:0005680', 'anaphase-promoting complex binding', 'anaphase-promoting complex-dependent catabolic process', 'anaphase-promoting complex', 'F'),
(6, 'HCT1', 'YGL003C', 'CDH1;HCT1', 'Activator of the anaphase-promoting complex in late mitosis and G1', 'S000002971', 'NONE', 'GO:0007049;GO:0030163', 'Cell Cycle;Protein Degradation', 'GO:0010997', 'GO:0031145', 'GO:0005680', 'anaphase-promoting complex binding', 'anaphase-promoting complex-dependent catabolic process', 'anaphase-promoting complex', 'F'),
(7, 'YLR079W', 'YLR079W', 'SIC1', 'Cyclin-dependent kinase inhibitor', 'S000004069', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0004861', 'GO:0000082', 'GO:0005634', 'cyclin-dependent protein kinase inhibitor activity', 'G1/S transition of mitotic cell cycle', 'nucleus', 'F'),
(7, 'SIC1', 'YLR079W', 'SIC1', 'Cyclin-dependent kinase inhibitor', 'S000004069', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0004861', 'GO:0000082', 'GO:0005634', 'cyclin-dependent protein kinase inhibitor activity', 'G1/S transition of mitotic cell cycle', 'nucleus', 'F'),
(8, 'YDL132W', 'YDL132W', 'CDC53', 'Cullin, structural protein of SCF complexes', 'S000002290', 'NONE', 'GO:0030163', 'Protein Degradation', 'GO:0031625', 'GO:0031146', 'GO:0019005', 'ubiquitin protein ligase binding', 'SCF-dependent proteasomal ubiquitin-dependent catabolic process', 'SCF ubiquitin ligase complex', 'F'),
(8, 'CDC53', 'YDL132W', 'CDC53', 'Cullin, structural protein of SCF complexes', 'S000002290', 'NONE', 'GO:0030163', 'Protein Degradation', 'GO:0031625', 'GO:0031146', 'GO:0019005', 'ubiquitin protein ligase binding', 'SCF-dependent proteasomal ubiquitin-dependent catabolic process', 'SCF ubiquitin ligase complex', 'F'),
(9, 'YFL009W', 'YFL009W', 'CDC4', 'F-box protein required for the G1/S and G2/M transitions', 'S000001885', 'NONE', 'GO:0030163', 'Protein Degradation', 'GO:0030674', 'GO:0031146', 'GO:0019005', 'protein binding, bridging', 'SCF-dependent proteasomal ubiquitin-dependent catabolic process', 'SCF ubiquitin ligase complex', 'F'),
(9, 'CDC4', 'YFL009W', 'CDC4', 'F-box protein required for the G1/S and G2/M transitions', 'S000001885', 'NONE', 'GO:0030163', 'Protein Degradation', 'GO:0030674', 'GO:0031146', 'GO:0019005', 'protein binding, bridging', 'SCF-dependent proteasomal ubiquitin-dependent catabolic process', 'SCF ubiquitin ligase complex', 'F'),
(10, 'YDR328C', 'YDR328C', 'SKP1', 'Kinetochore protein and SCF subunit', 'S000002736', 'NONE', 'GO:0030163;GO:0007049', 'Protein Degradation;Cell Cycle', 'GO:0031625', 'GO:0031146', 'GO:0019005', 'ubiquitin protein ligase binding', 'SCF-dependent proteasomal ubiquitin-dependent catabolic process', 'SCF ubiquitin ligase complex', 'F'),
(10, 'SKP1', 'YDR328C', 'SKP1', 'Kinetochore protein and SCF subunit', 'S000002736', 'NONE', 'GO:0030163;GO:0007049', 'Protein Degradation;Cell Cycle', 'GO:0031625', 'GO:0031146', 'GO:0019005', 'ubiquitin protein ligase binding', 'SCF-dependent proteasomal ubiquitin-dependent catabolic process', 'SCF ubiquitin ligase complex', 'F'),
(11, 'YBR135W', 'YBR135W', 'CKS1', 'Cyclin-dependent protein kinase regulatory subunit', 'S000000339', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0016538', 'GO:0045944', 'GO:0005634', 'cyclin-dependent protein kinase regulator activity', 'positive regulation of transcription', 'nucleus', 'F'),
(11, 'CKS1', 'YBR135W', 'CKS1', 'Cyclin-dependent protein kinase regulatory subunit', 'S000000339', 'NONE', 'GO:0007049', 'Cell Cycle', 'GO:0016538', 'GO:0045944', 'GO:0005634', 'cyclin-dependent protein kinase regulator activity', 'positive regulation of transcription', 'nucleus', 'F'),
(12, 'YER111C', 'YER111C', 'SWI4', 'DNA binding component of the SBF complex', 'S000000913', 'NONE', 'GO:0006350;GO:0007049', 'Transcription;Cell Cycle', 'GO:0003700', 'GO:0045944', 'GO:0033309', 'DNA-binding transcription factor activity', 'positive regulation of transcription', 'SBF transcription complex', 'F'),
(12, 'SWI4', 'YER111C', 'SWI4', 'DNA binding component of the SBF complex', 'S000000913', 'NONE', 'GO:0006350;GO:0007049', 'Transcription;Cell Cycle', 'GO:0003700', 'GO:0045944', 'GO:0033309', 'DNA-binding transcription factor activity', 'positive regulation of transcription', 'SBF transcription complex', 'F');

INSERT INTO interactions (interaction_id, geneA, geneB, experimental_system, owner, pubmed_id, direction, bait_allele, deprecated) VALUES
(1, 1, 2, 'Affinity Capture-Western', 'GRID', '8756677', 'AB', 'NONE', 'F'),
(2, 1, 3, 'Affinity Capture-Western', 'GRID', '8756677;9443899', 'AB', 'NONE', 'F'),
(3, 1, 4, 'Two Hybrid', 'BIND', '10688190', 'BOTH', 'NONE', 'F'),
(4, 1, 11, 'Reconstituted Complex', 'GRID', '8756677', 'AB', 'NONE', 'F'),
(5, 1, 7, 'Affinity Capture-Western', 'GRID', '9346238', 'AB', 'NONE', 'F'),
(6, 7, 9, 'Two Hybrid', 'BIND', '9346238', 'AB', 'NONE', 'F'),
(7, 9, 10, 'Affinity Capture-Western', 'GRID', '9346239', 'AB', 'NONE', 'F'),
(8, 8, 10, 'Reconstituted Complex', 'GRID', '9346239;9346238', 'BOTH', 'NONE', 'F'),
(9, 8, 9, 'Two Hybrid', 'BIND', '10688190', 'AB', 'NONE', 'F'),
(10, 5, 4, 'Affinity Capture-Western', 'GRID', '11080155', 'AB', 'NONE', 'F'),
(11, 6, 4, 'Affinity Capture-Western', 'GRID', '11080155', 'AB', 'NONE', 'F'),
(12, 6, 2, 'Two Hybrid', 'BIND', '10688190', 'AB', 'NONE', 'F'),
(13, 12, 2, 'Affinity Capture-Western', 'GRID', '9443899', 'BA', 'NONE', 'F'),
(14, 12, 3, 'Reconstituted Complex', 'GRID', '9443899', 'AB', 'NONE', 'F'),
(15, 5, 6, 'Two Hybrid', 'BIND', '11080155', 'AB', 'NONE', 'F'),
(16, 3, 9, 'Two Hybrid', 'BIND', '10688190', 'AB', 'NONE', 'T');

DELETE FROM osprey_web.version_track;
INSERT INTO osprey_web.version_track (current_version, update_notice) VALUES
('1.2.0', 'You are running the current version.');
